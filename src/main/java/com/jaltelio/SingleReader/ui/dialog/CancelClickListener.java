/*
 * Cancel button of the color picker. It does nothing, so the dialog just closes without reporting
 * a color.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(final ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	final ColorPickerDialog dialog;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
