/*
 * Keeps one popup at a time over an anchor view: either the reader menu window or a percent-jump
 * window built around PercentDialogView. Each show method first runs dismissAll, which closes and
 * forgets the windows recorded in popups, and then records its own window. The percent window
 * forces the status bar visible through the activity's window flags, and WindowFlagResetListener
 * clears that flag when the window is dismissed.
 */
package com.jaltelio.SingleReader.ui.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.ui.MainActivity;
import com.jaltelio.SingleReader.ui.readermenu.PercentDialogView;
import com.jaltelio.SingleReader.ui.readermenu.ReaderMenuView;
import com.jaltelio.SingleReader.ui.readermenu.ReaderPopupWindow;

import java.util.ArrayList;

/**
 * 弹窗管理 显示阅读菜单和进度条
 */
public final class PopupManager{
    /**
     * The view the windows are shown against and sized from; DismissTouchListener also reads its
     * height.
     */
    View anchor;
    Activity activity;
    PercentDialogView percentView;
    PopupWindow popupWindow;
    public ReaderMenuView readerMenu;
    public ReaderPopupWindow menuWindow;
    /**
     * Top of the visible display frame, refreshed only when the activity is a MainActivity;
     * otherwise the last stored value, initially 0, is used.
     */
    public int statusBarTop;
    ArrayList popups;
    
    public PopupManager(Activity activity, View anchor) {
        super();
        popups = new ArrayList();
        this.activity = activity;
        this.anchor = anchor;
    }
    public final void showReaderMenu(){
        dismissAll();
        if(activity.isFinishing()){
            return;
        }
        // The menu and its window are built only when either is missing and are otherwise reused,
        // so their size comes from the anchor as it was when they were built.
        if(menuWindow == null || readerMenu == null){
            readerMenu = new ReaderMenuView(activity);
            menuWindow = new ReaderPopupWindow(readerMenu, anchor.getWidth(), anchor.getHeight());
            readerMenu.setCallback(menuWindow);
        }
        menuWindow.setFocusable(true);
        popups.add(menuWindow);
        menuWindow.showAtLocation(anchor, Gravity.BOTTOM,0, 0);
        menuWindow.update();
    }
    public final void dismissAll() {
        for(int i = 0;i<popups.size();i++){
            PopupWindow pw = (PopupWindow)popups.get(i);
            if(pw!=null){
                if(pw.isShowing()){
                    pw.dismiss();
                }
            }
        }
        popups.clear();
    }
    //百分比
    public final void showPercentPopup(int percent){
        dismissAll();
        if(activity.isFinishing()){
            return;
        }
        activity.getWindow().setFlags(
                  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        PercentDialogView pdv=null;
        // The dialog view is reused across calls, but a new PopupWindow is built on every call.
        if(popupWindow == null || percentView == null){
            percentView=new PercentDialogView(activity);
        }
        pdv=percentView;
        int h = 0;
        if(activity instanceof MainActivity){
            Rect frame =new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarTop = frame.top;
        }
        // For example, a status bar top of 50 and an anchor 1200 px tall give a window 1250 px
        // tall.
        h= statusBarTop+anchor.getHeight();
        
        PopupWindow pw = new PopupWindow(pdv, anchor.getWidth(), h);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(false);
        pw.setTouchInterceptor(new DismissTouchListener(this, pdv, pw));
        popups.add(pw);
        popupWindow = pw;
        
        popupWindow.setOnDismissListener(new WindowFlagResetListener(this));
        percentView.setPercent(percent);
        popupWindow.setAnimationStyle(R.style.PopupAnimationMove);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
        popupWindow.update();
    }
    public final void setAnchor(View anchor) {
        this.anchor = anchor;
    }
}
