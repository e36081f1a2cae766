/*
 * Handler bound to the directory activity; its handleMessage takes no action, so any message sent
 * to it is dropped.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Handler;
import android.os.Message;

final class DirectoryMessageHandler extends Handler {
	final DirectoryActivity activity;
	
    DirectoryMessageHandler(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
    }
}
