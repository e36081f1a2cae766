/*
 * Passes each color confirmed on the wheel to the dialog's listener, read at call time.
 */
package com.jaltelio.SingleReader.ui.dialog;

final class ColorChangeForwarder implements OnColorChangedListener {
	ColorChangeForwarder(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	final ColorPickerDialog dialog;

	@Override
	public final void onColorChanged(int color) {
		dialog.listener.onColorChanged(color);
	}
}
