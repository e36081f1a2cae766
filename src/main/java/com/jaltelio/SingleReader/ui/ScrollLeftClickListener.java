/*
 * Click handler for the recommendation page's left button; it moves the drag space back to page 0.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

final class ScrollLeftClickListener implements View.OnClickListener{
	final MainActivity activity;
	ScrollLeftClickListener(MainActivity the) {
		activity = the;
	}
	@Override
	public void onClick(View v) {
		activity.pageSpace.setCurrentPage(0);
	}
}
