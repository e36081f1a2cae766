/*
 * Delayed task for PercentDialogView that turns the seek bar position into a reader jump.
 */
package com.jaltelio.SingleReader.ui.readermenu;

final class SeekDelayRunnable  implements Runnable {
    final PercentDialogView owner;
    SeekDelayRunnable(PercentDialogView view) {
        super();
        owner = view;
    }
    //距上次变化满600毫秒才按百分比跳转
    public final void run(){
        // For example, with a change at 1000 ms, a run at 1500 ms does nothing and a run at 1600
        // ms jumps.
        if(System.currentTimeMillis()-owner.lastChangeTime>=600L){
            owner.activity.jumpToPercent(owner.seekBar.getProgress());
        }
    }
}
