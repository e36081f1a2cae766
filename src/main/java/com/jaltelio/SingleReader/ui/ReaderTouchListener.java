/*
 * Touch listener that leaves auto-scroll mode on a touch-down. It returns true for every event, so
 * each event is consumed here.
 */
package com.jaltelio.SingleReader.ui;

import android.view.MotionEvent;
import android.view.View;

final class ReaderTouchListener implements android.view.View.OnTouchListener {
	final TextReadActivity activity;
	
    ReaderTouchListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN) activity.exitAutoScrollMode();
        return true;
    }
}
