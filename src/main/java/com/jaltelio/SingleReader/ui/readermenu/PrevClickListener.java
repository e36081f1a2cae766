/*
 * Wired by PercentDialogView to its previous button; each click calls the activity's
 * previousChapter and keeps no state of its own.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;

final class PrevClickListener implements android.view.View.OnClickListener {
    final PercentDialogView owner;
    PrevClickListener(PercentDialogView view) {
        super();
        owner = view;
    }
    //百分比 上一章
    public final void onClick(View v) {
        owner.activity.previousChapter();
    }
}
