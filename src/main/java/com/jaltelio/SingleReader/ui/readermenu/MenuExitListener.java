/*
 * Runs when the top bar's exit animation ends, the last step of ReaderMenuView.hideMenu.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;
import android.view.animation.Animation;

final class MenuExitListener implements Animation.AnimationListener {
    final ReaderMenuView menu;

    MenuExitListener(ReaderMenuView readerMenu) {
        super();
        menu = readerMenu;
    }
    //上动画完毕后隐藏各栏并关闭弹窗
    public final void onAnimationEnd(Animation animation) {
        menu.bottomBar.setVisibility(View.GONE); 
        menu.topBar.setVisibility(View.GONE);  
        menu.leftBar.setVisibility(View.GONE);   
        // With no callback set, the bars are hidden but the window stays open.
        if(menu.callback!=null ){
            menu.callback.dismissWithoutCallback();
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
