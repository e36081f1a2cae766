/*
 * Chains the menu's entry animations: once the bottom bar's enter animation ends, it shows the top
 * and left bars and starts their own enter animations.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class MenuEnterListener implements Animation.AnimationListener {
    final ReaderMenuView menu;
    MenuEnterListener(ReaderMenuView view) {
        super();
        menu = view;
    }

    public final void onAnimationEnd(Animation animation) {
        //下动画完毕后, 上动画加载
        if(menu.activity.fullScreen == 1){//全屏时上栏下移状态栏高度
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, menu.activity.statusBarHeight, 0, 0);
            menu.topBar.setLayoutParams(lp);
        }
        menu.topBar.setVisibility(View.VISIBLE); 
        menu.topBar.startAnimation(menu.topEnterAnim);
        menu.leftBar.setVisibility(View.VISIBLE); 
        menu.leftBar.startAnimation(menu.leftEnterAnim);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
