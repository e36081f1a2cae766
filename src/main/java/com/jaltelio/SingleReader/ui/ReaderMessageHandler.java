/*
 * Runs reader work on the handler's thread, chosen by message code. Code 1, posted by
 * InitThreadRunnable, finishes setup after loading. Code 3, from AutoScrollTask, refreshes the
 * page. Code 4, from AutoScrollRunnable, performs one auto-scroll step. Code 5 shows an error
 * toast, and any other code is ignored.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaltelio.SingleReader.render.TextPageProvider;
import com.jaltelio.SingleReader.util.BrightnessController;

final class ReaderMessageHandler extends Handler {
    final TextReadActivity activity;
	
	ReaderMessageHandler(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
		switch(message.what)
		{
		default:
			break;
			
		case 1:
			TextReadActivity.dismissDialog(activity.loadingDialog);
			
			// The hint keeps appearing on each load until a ShowHelpReader setting exists.
			if(activity.getCache().getSetting("ShowHelpReader") == null) activity.showHint();
			// When systemBrightness is 0, the app's own brightness is applied and button
			// brightness is reset. Otherwise the window brightness is left unchanged.
			if(activity.systemBrightness == 0)
			{
				activity.brightnessController.applyBrightness(activity, activity.brightness);
	    		BrightnessController.resetButtonBrightness(activity.getWindow());
			}
			
	    	// A wakeLock of 1 keeps the screen on. Any other value clears the flag, so the setting
	    	// is reapplied on every load.
	    	if(activity.wakeLock == 1)
	    	{
    			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		}
    		else
    		{
    			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		}
			
		    activity.pageView.postInvalidate();
		    // If a text provider reports line offsets of 0 and 0, the directory opens, unless an
		    // alert dialog is already showing.
		    if(activity.pageReader != null && ((activity.pageReader instanceof TextPageProvider)) && activity.pageReader != null) {
	        	int[] offset = activity.pageReader.getLineOffsets();
	        	if(offset != null && offset[0] == 0 && offset[1] == 0 && (activity.alertDialog == null || !activity.alertDialog.isShowing())) {
	                activity.openDirectory();
	            }
	        }
			break;
			
		case 3: 
			// Skips the refresh while a page turn is animating or once the bitmap is recycled, so
			// timer ticks never draw over an animation or onto a freed bitmap.
			if(activity.pageView != null && activity.pageBitmap != null && !activity.pageView.isAnimating() && !activity.pageBitmap.isRecycled())
				activity.refreshView();
			break;
			
		case 4: 
			activity.scrollAutoStep();
			break;
			
		case 5: 
			activity.toaster.showToast(activity, "电子书不存在", Toast.LENGTH_SHORT);
			break;
		}
    }
}
