/*
 * Runs the reader's setup steps in order on the thread that LayoutRunnable starts: book info, page
 * views, reading timer, then reader. It then shows pageBitmap as both the current and the next
 * page, shows the popup, and posts message 1. ReaderMessageHandler finishes loading on the
 * handler's thread when it receives that message.
 */
package com.jaltelio.SingleReader.ui;

final class InitThreadRunnable implements Runnable {
	final LayoutRunnable owner;

    InitThreadRunnable(LayoutRunnable layoutrunnable) {
        owner = layoutrunnable;
    }

    @Override
    public final void run() {
    	owner.activity.initBookInfo();
    	owner.activity.setupPageViews();  
    	owner.activity.startReadingTimer();
    	owner.activity.initReader();
        owner.activity.pageView.setPages(owner.activity.pageBitmap, owner.activity.pageBitmap);
	    owner.activity.showPopup();
        owner.activity.handler.sendEmptyMessage(1);
    }
}
