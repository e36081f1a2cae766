/*
 * Timer task that posts message 3 to the reader's handler on each run. ReaderMessageHandler then
 * refreshes the page view unless a turn is animating or the bitmap is recycled.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Message;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {
	final TextReadActivity activity;
	
    AutoScrollTask(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = activity.handler.obtainMessage(3);
        activity.handler.sendMessage(message);
    }
}
