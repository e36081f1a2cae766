/*
 * Applies the owning menu's light seek bar position as the screen brightness once the user lets go
 * of the bar. Changes made during the drag and the start of tracking are ignored.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.widget.SeekBar;

final class ProgressSeekListener implements
		android.widget.SeekBar.OnSeekBarChangeListener {
	final ReaderMenuView owner;

	ProgressSeekListener(final ReaderMenuView view) {
		this.owner = view;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The level is read from the owner's lightSeekBar rather than from the seekBar argument.
		int level = owner.lightSeekBar.getProgress();
		// the level passed on is never below 1
		if (level == 0)
			level = 1;
		owner.activity.setBrightness(level);
	}

}
