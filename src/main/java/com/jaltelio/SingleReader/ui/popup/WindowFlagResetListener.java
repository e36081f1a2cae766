/*
 * Dismiss listener for the percent popup that clears FLAG_FORCE_NOT_FULLSCREEN, undoing the flag
 * PopupManager.showPercentPopup sets before it shows the window.
 */
package com.jaltelio.SingleReader.ui.popup;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 退出popup时 重置window flags
 */
final class WindowFlagResetListener implements PopupWindow.OnDismissListener {
    final PopupManager owner;
    WindowFlagResetListener(PopupManager popupManager) {
        super();
        owner = popupManager;
    }
    public final void onDismiss() {
        owner.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //重置全屏
    }
}
