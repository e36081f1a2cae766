package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.net.UpdateManager;

/**
 * Runs the update check off the caller's thread; run only calls checkForUpdate.
 */
final class CallbackRunner implements Runnable {
	private final UpdateManager callback;
	final PreferenceClickListener activity;
	
    CallbackRunner(PreferenceClickListener activity,UpdateManager updatemanager) {
        this.activity = activity;
    	callback = updatemanager;
    }

    @Override
    public final void run() {
        callback.checkForUpdate();
    }
}
