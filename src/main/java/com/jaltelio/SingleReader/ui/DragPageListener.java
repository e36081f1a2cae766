/*
 * Reacts to page changes in the main screen's drag space by loading recommendation data whenever
 * page 1 becomes current.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.ui.view.OnPositionChangedListener;

final class DragPageListener implements OnPositionChangedListener{
	final MainActivity activity;
	DragPageListener(MainActivity the) {
		activity = the;
	}
	@Override
	public final void onPositionChanged(int currentPage) {
		if (currentPage == 1) {
			activity.recommendView.loadData();
		}
	}
}
