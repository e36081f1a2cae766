/*
 * Hides the reader menu on the down press of the back or menu key and consumes that event; key
 * releases and any other key return false and pass on.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements android.view.View.OnKeyListener {
    final ReaderMenuView menu;
    MenuKeyListener(ReaderMenuView view) {
        super();
        menu = view;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction()==  KeyEvent.ACTION_DOWN && event.getKeyCode()== KeyEvent.KEYCODE_BACK ){
            menu.hideMenu();
            return true;
        }else if(event.getAction()==  KeyEvent.ACTION_DOWN && event.getKeyCode()== KeyEvent.KEYCODE_MENU ){
            menu.hideMenu();
            return true;
        }
        return false;
    }
}
