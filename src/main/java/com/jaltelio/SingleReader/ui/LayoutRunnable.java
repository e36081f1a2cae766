/*
 * Reads the visible window frame, applies the full-screen setting, updates the screen size, and
 * then starts a background thread that runs InitThreadRunnable.
 */
package com.jaltelio.SingleReader.ui;

import android.graphics.Rect;
import android.view.WindowManager;

final class LayoutRunnable implements Runnable
{
	final TextReadActivity activity;
	
    LayoutRunnable(TextReadActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void run() {
    	Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is stored as statusBarHeight.
		activity.statusBarHeight = rect.top;
		
    	if(activity.fullScreen == 1) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 	}
		// Runs after the full-screen flag change and before the thread starts, so
		// InitThreadRunnable sees the size computed here.
		activity.updateScreenSize();
        activity.pagingThread = new Thread(new InitThreadRunnable(this));
        activity.pagingThread.start();
    }
}
