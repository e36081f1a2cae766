/*
 * Single-method callback that hands a new integer position to its implementer.
 */
package com.jaltelio.SingleReader.ui.view;

public interface OnPositionChangedListener {
	public void onPositionChanged(int position);
}
