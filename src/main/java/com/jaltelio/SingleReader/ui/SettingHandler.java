/*
 * Shows the string form of a message's object as a short toast for messages with what 1; any other
 * code is ignored.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SettingHandler extends Handler {
	final SettingActivity activity;
	
	SettingHandler(SettingActivity the) {
		activity = the;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		}
	}
};
