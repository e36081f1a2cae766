/*
 * Rejecting the user agreement ends the whole process through System.exit(0).
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;

final class RejectClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		System.exit(0);
	}
}
