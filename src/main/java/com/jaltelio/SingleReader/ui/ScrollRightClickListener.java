/*
 * Moves the drag space to page 1 and loads recommendation data, the same load DragPageListener
 * triggers on a drag.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

final class ScrollRightClickListener implements View.OnClickListener{
	final MainActivity activity;
	ScrollRightClickListener(MainActivity the) {
		activity = the;
	}
	
	@Override
	public void onClick(View v) {
		activity.pageSpace.setCurrentPage(1);
		activity.recommendView.loadData();
	}
	
}
