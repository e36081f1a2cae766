/*
 * Receives message 14 from LoadDataRunnable after the ad config is stored, and shows the shelf's
 * ads if both views exist. Other codes are ignored.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler{
	final MainActivity activity;
	MainHandler(MainActivity the) {
		activity = the;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 14:
			if(activity.bookShelfView!=null && activity.bookShelfView.adView!=null)
				activity.bookShelfView.adView.showAds();
			break;
		}
	}
}
