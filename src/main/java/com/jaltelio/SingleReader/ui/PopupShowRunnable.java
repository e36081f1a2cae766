package com.jaltelio.SingleReader.ui;

/**
 * Shows the reader popup; any failure, such as the window not being ready, is only logged.
 */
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
            // 0x51: bottom, centred horizontally
            activity.popupWindow.showAtLocation(activity.pageView, 0x51, activity.pageView.getLeft(), activity.pageView.getTop());
        } catch(Exception exception) { exception.printStackTrace(); }
    }
}
