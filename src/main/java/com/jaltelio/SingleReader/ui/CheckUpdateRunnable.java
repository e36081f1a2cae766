/*
 * Runs on the thread that checkUpdate starts, doing the update check and then a device info
 * report, one after the other.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.net.DeviceReporter;

final class CheckUpdateRunnable implements Runnable {
	final MainActivity activity;
	
	CheckUpdateRunnable(MainActivity the) {
		activity = the;
	}
	
	@Override
	public final void run() {
		activity.updater.checkForUpdate();
		new DeviceReporter(activity.app).reportDeviceInfo();
	}
}
