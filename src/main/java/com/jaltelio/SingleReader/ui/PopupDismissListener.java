/*
 * Touch listener that dismisses the popup window when a touch lands outside the help view's
 * content rectangle.
 */
package com.jaltelio.SingleReader.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class PopupDismissListener implements android.view.View.OnTouchListener {
	final TextReadActivity activity;
	
    PopupDismissListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        int x = (int) motionevent.getX();
        int y = (int) motionevent.getY();
        Rect rect = new Rect();
        activity.helpView.contentView.getHitRect(rect);
        if(!rect.contains(x, y)) activity.popupWindow.dismiss();
        // Returns false on every touch, so the event is never consumed here.
        return false;
    }
}
