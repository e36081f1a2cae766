/*
 * Hides the reader menu when the menu view's own area is clicked; the top, middle and bottom bars
 * take clicks through their own listener instead.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;

final class MenuBackgroundClickListener implements android.view.View.OnClickListener {
    final ReaderMenuView menu;
    MenuBackgroundClickListener(ReaderMenuView view) {
        super();
        menu = view;
    }

    public final void onClick(View v) {
        menu.hideMenu();
    }
}
