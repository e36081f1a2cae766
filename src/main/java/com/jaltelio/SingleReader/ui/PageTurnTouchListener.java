package com.jaltelio.SingleReader.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.SingleReader.model.KeyValue;

/**
 * Handles finger-down on the page view: a tap closes the overlay or toggles the toolbar, otherwise
 * the current and next pages are drawn before the page view takes the gesture.
 */
final class PageTurnTouchListener implements android.view.View.OnTouchListener {
	final TextReadActivity activity;
	
    PageTurnTouchListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
    	boolean handled = false;
        if(view == activity.pageView)
        {
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            	if(activity.popupWindow != null && activity.popupWindow.isShowing()) {
    				activity.hidePopup();
    				// Returns false without forwarding the event, so this tap only closes the
    				// overlay.
    				return handled;
    			}
            	
            	// a tap in the middle third of the screen opens the menu unless disabled
            	if (motionevent.getX() > activity.screenWidth / 3 && motionevent.getX() < activity.screenWidth / 3 * 2 && motionevent.getY() > activity.screenHeight / 3 && motionevent.getY() < activity.screenHeight / 3 * 2) {
            		KeyValue key = activity.getCache().getSetting("SettingPopMenu");
            		// Missing setting or "0" means the middle-tap menu is enabled.
            		if(key == null || key.value.equalsIgnoreCase("0")) {
        				activity.toolbarController.showReaderMenu();
        				return handled;
        			}
            	}
            	
				activity.pageView.stopAnimation();
				activity.pageView.setTouchDown(motionevent.getX(), motionevent.getY());
					
                activity.pageReader.drawPage(activity.pageCanvas);
				// If pageBack throws, the error is logged and the turn carries on as if a page were
				// there.
				if(activity.pageView.shouldTurnPage()) {
					try {
						if(!activity.pageReader.pageBack()) {
							return handled;
						}
					} catch(Exception exception) {
						exception.printStackTrace();
					}
					if(activity.pageReader.isAtFirstPage()) {
						// The first-page message is shown when isAtFirstPage is true on this branch;
						// the current page is redrawn and the turn dropped.
						activity.toaster.showToast(activity, "当前已经是第一页", Toast.LENGTH_SHORT);
						activity.pageReader.drawPage(activity.pageCanvas);
						return handled;
					}
					activity.pageReader.drawPage(activity.nextPageCanvas);
				} else {
					try
                    {
                        if(!activity.pageReader.pageForward())
                            return handled;
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    // At the last page, openLastPage handles it and the current page is redrawn
                    // instead of turning.
                    if(activity.pageReader.isAtLastPage()) {
                        activity.openLastPage();
                        activity.pageReader.drawPage(activity.pageCanvas);
                        return handled;
                    }
                    activity.pageReader.drawPage(activity.nextPageCanvas);
				}
					
                activity.pageView.setPages(activity.pageBitmap, activity.nextPageBitmap);
            }
            
            handled = activity.pageView.handleTouch(motionevent);
        }
        
        return handled;
    }
}
