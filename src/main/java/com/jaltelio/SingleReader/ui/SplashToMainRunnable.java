/*
 * Starts MainActivity with the splash intent's data URI forwarded under the Url extra, then
 * finishes the splash activity. A null URI is passed on as a null extra.
 */
package com.jaltelio.SingleReader.ui;

import android.content.Intent;
import android.net.Uri;

final class SplashToMainRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashToMainRunnable(SplashActivity splashactivity) {
        this.activity = splashactivity;
    }

    @Override
    public final void run() {
    	Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		Intent thisintent=activity.getIntent();
		Uri data= thisintent.getData();
		intent.putExtra("Url", data);
		activity.startActivity(intent);
		activity.finish();
    }
}
