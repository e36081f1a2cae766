/*
 * OK button of the color picker. It sends the wheel's current swatch color to the listener, even
 * if it was never confirmed on the center.
 */
package com.jaltelio.SingleReader.ui.dialog;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	PositiveClickListener(final ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	final ColorPickerDialog dialog;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.dialog.listener.onColorChanged(this.dialog.colorWheel.getColor());
	}
}
