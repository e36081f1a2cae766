/*
 * Closes the percent popup when a touch lands above its box, and always returns false so the touch
 * still reaches the popup's normal handling.
 */
package com.jaltelio.SingleReader.ui.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 点弹窗外面解散
 */
final class DismissTouchListener implements View.OnTouchListener {
    private final PopupWindow popupWindow;
    final PopupManager owner;
    private final View container;
    DismissTouchListener(PopupManager popupManager, View pdv, PopupWindow pw) {
        super();
        owner = popupManager;
        container = pdv;
        popupWindow = pw;
    }
    //触摸点在内容区域上方时关闭弹窗, 事件不拦截
    public boolean onTouch(View v, MotionEvent event){
        LinearLayout l = (LinearLayout)container;
        View v2 = l.getChildAt(0);
        int h = v2.getHeight();
        // The box is the container's first child, kept at the bottom; with an anchor 1000 px tall
        // and a box 200 px tall, any touch with y below 800 closes the window.
        if(event.getY() < (owner.anchor.getHeight()-h)){
            if(popupWindow!=null){
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        }
        return false;
    }
}
