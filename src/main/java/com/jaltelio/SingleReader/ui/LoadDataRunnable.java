/*
 * Runs on its own thread. It fetches the ad configuration into the application object and then
 * posts message 14, so MainHandler shows ads on the UI thread.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.net.ContentApi;

final class LoadDataRunnable implements Runnable{

	final MainActivity activity;
	
	LoadDataRunnable(MainActivity the) {
		activity = the;
	}
	
	@Override
	public final void run() {
		ContentApi api = new ContentApi(activity);
		BaseApplication application = (BaseApplication) activity.getApplication();
		application.config = api.fetchAd();
		activity.handler.sendEmptyMessage(14);
	}
}
