package com.jaltelio.SingleReader.ui.view;

/**
 * Callback receiving a new position index.
 */
public abstract interface OnPositionChangedListener {
	public void onPositionChanged(int position);
}
