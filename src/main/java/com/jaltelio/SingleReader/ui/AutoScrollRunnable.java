/*
 * Background loop that keeps running while the activity's autoScrolling flag is set. Each pass
 * sleeps autoScrollSpeed milliseconds and then posts message 4, which ReaderMessageHandler turns
 * into one scrollAutoStep.
 */
package com.jaltelio.SingleReader.ui;

final class AutoScrollRunnable implements Runnable
{
	final TextReadActivity activity;
	
    AutoScrollRunnable(TextReadActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void run()
    {
    	// The flag is read again on each pass, so clearing it stops the loop after the current
    	// sleep and post.
    	for(; activity.autoScrolling;)
        {
            try
            {
                Thread.sleep(activity.autoScrollSpeed);
            }
            catch(InterruptedException e) { e.printStackTrace(); }
            activity.handler.sendEmptyMessage(4);
        }
    }
}
