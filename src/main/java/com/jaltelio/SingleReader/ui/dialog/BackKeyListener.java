/*
 * Consumes the back key so it can't dismiss the dialog; any other key is left unhandled.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode,
			final android.view.KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
