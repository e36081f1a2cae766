/*
 * Runs an update check by calling checkForUpdate on the UpdateManager passed in, on whatever
 * thread executes this runnable.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.net.UpdateManager;

final class CallbackRunner implements Runnable {
	private final UpdateManager updater;
	final PreferenceClickListener owner;
	
    CallbackRunner(PreferenceClickListener owner,UpdateManager updater) {
        this.owner = owner;
    	this.updater = updater;
    }

    @Override
    public final void run() {
        updater.checkForUpdate();
    }
}
