/*
 * Shows the activity's popup window at the bottom centre of the page view, offset by the page
 * view's left and top. Any exception thrown while showing it is printed and ignored.
 */
package com.jaltelio.SingleReader.ui;

import android.view.Gravity;

final class PopupShowRunnable implements Runnable
{
	final TextReadActivity activity;
	
    PopupShowRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try
        {
            activity.popupWindow.showAtLocation(activity.pageView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, activity.pageView.getLeft(), activity.pageView.getTop());
        } catch(Exception exception) { exception.printStackTrace(); }
    }
}
