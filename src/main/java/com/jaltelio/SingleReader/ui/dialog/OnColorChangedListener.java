/*
 * Callback that receives an ARGB color chosen in the color picker.
 */
package com.jaltelio.SingleReader.ui.dialog;

public interface OnColorChangedListener {
	void onColorChanged(int color);
}
