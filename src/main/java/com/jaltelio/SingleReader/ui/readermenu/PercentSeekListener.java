/*
 * Keeps the percent label in step with every seek bar change, including those made by setPercent,
 * and jumps the reader only once, when the user lets go of the bar.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.widget.SeekBar;

final class PercentSeekListener implements SeekBar.OnSeekBarChangeListener{
    final PercentDialogView owner;
    PercentSeekListener(PercentDialogView view) {
        super();
        owner = view;
    }
    //百分比调整
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        owner.progressText.setText(String.valueOf(progress)+"%");
    }
    public final void onStartTrackingTouch(SeekBar seekbar) {
        
    }
    public final void onStopTrackingTouch(SeekBar seekbar) {
        owner.activity.jumpToPercent(seekbar.getProgress());
    }
}
