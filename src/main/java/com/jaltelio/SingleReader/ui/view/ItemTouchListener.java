/*
 * Touch listener for a row's scroll icon that consumes nothing: returning false lets the event
 * continue to the row's normal handling.
 */
package com.jaltelio.SingleReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {
	final BookListAdapter owner;

	ItemTouchListener(BookListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {

		return false;
	}
}
