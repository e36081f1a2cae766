/*
 * Reset button: returns the wheel's swatch to the dialog's initial color and redraws without
 * notifying the listener.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener {
	ResetClickListener(final ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	final ColorPickerDialog dialog;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.dialog.colorWheel.setColor(this.dialog.initialColor);
	}
}
