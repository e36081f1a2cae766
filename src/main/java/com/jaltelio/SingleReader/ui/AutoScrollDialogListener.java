/*
 * Turns a choice in the auto-scroll speed dialog into a delay value, saves it as a setting, and
 * starts auto-scrolling in the reading activity.
 */
package com.jaltelio.SingleReader.ui;

import android.content.DialogInterface;

final class AutoScrollDialogListener implements android.content.DialogInterface.OnClickListener {
	final TextReadActivity activity;
	
    AutoScrollDialogListener(TextReadActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
        byte speed;
        // Items 0, 1 and 2 map to 20, 50 and 100, and any other index falls back to 50.
        // AutoScrollRunnable sleeps this many milliseconds per step, so a larger value scrolls
        // slower.
        if(which == 2){
            speed = 100;
        } else {
            if(which == 1) speed = 50;
            else if(which == 0) speed = 20;
            else speed = 50;
        }
        activity.autoScrollSpeed = speed;
        activity.getCache().putSetting("SettingAutoScroll", Integer.toString(activity.autoScrollSpeed));
        activity.enterAutoScroll();
    }
}
