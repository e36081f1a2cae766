/*
 * Wired by PercentDialogView to its next button; each click goes straight to the activity's
 * nextChapter, with no state kept here.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;

final class NextClickListener implements android.view.View.OnClickListener {
    final PercentDialogView owner;
    NextClickListener(PercentDialogView view) {
        super();
        owner = view;
    }
    //百分比 下一章
    public final void onClick(View v) {
        owner.activity.nextChapter();
    }
}
