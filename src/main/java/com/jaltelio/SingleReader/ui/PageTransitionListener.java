/*
 * Callback that, on completion, sets the activity's pending transition to the platform
 * slide-in-left and slide-out-right animations.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.util.Callback;

final class PageTransitionListener implements Callback
{
	final TextReadActivity activity;
	
    PageTransitionListener(TextReadActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onComplete()
    {
    	activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
