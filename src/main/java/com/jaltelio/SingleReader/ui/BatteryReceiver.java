/*
 * Turns battery broadcasts into a percentage kept on the reader activity, copied to its page
 * reader when one exists.
 */
package com.jaltelio.SingleReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the reader's battery level, in percent, current.
 */
final class BatteryReceiver extends BroadcastReceiver {

	final TextReadActivity activity;

	BatteryReceiver(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// 电量百分比
			activity.batteryLevel = level * 100 / scale;
			if (activity.pageReader != null) {
				activity.pageReader.batteryLevel = activity.batteryLevel;
			}
		}
	}
}
