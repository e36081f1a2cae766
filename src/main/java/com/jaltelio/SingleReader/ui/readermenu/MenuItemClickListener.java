/*
 * Routes each click from the reader menu's buttons and bars to one action, chosen by the clicked
 * view's id. Most actions are calls on the owning TextReadActivity; a few hide the menu first, and
 * the page-flip and read-setting cases also change the menu's own state.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.view.View;

import com.jaltelio.SingleReader.B1343635.R;

/**
 * 菜单功能按钮点击监听器
 */
final class MenuItemClickListener implements android.view.View.OnClickListener { 
    final ReaderMenuView menu;
    MenuItemClickListener(ReaderMenuView view) {
        super();
        menu = view;
    }
    public final void onClick(View v) {
        // The top, middle and bottom bars are registered here too but match no case, so a tap on
        // their empty area does nothing and does not reach the menu's background listener, which
        // would hide the menu.
        switch (v.getId()) {
        case R.id.readermenu_back:
            menu.activity.exitReader();
            break;
        // This case, full screen, bookmark and readermenu_setting hide the menu before acting;
        // every other case leaves it open.
        case R.id.readermenu_offlight:
            menu.hideMenu();
            menu.activity.toggleNightMode();
            break;
        case R.id.readermenu_orientation:
            menu.activity.toggleOrientation();
            break;
        case R.id.btnFontsizeDecrease:
            menu.activity.changeFontSize(false);
            break;
        case R.id.btnFontsizeIncrease:
            menu.activity.changeFontSize(true);
            break;
        case R.id.stylebgcolor:
            menu.activity.showColorPicker(false);
            break;
        case R.id.stylefontcolor:
            menu.activity.showColorPicker(true);
            break;
        case R.id.stylebg1:
            menu.activity.setBackImage(1);
            break;
        case R.id.stylebg2:
            menu.activity.setBackImage(2);
            break;
        case R.id.stylebg3:
            menu.activity.setBackImage(3);
            break;
        case R.id.stylebg4:
            menu.activity.setBackImage(4);
            break;
        case R.id.stylebg5:
            menu.activity.setBackImage(5);
            break;
        case R.id.stylebg6:
            menu.activity.setBackImage(6);
            break;
        case R.id.stylebgimage:
            menu.activity.pickBackgroundImage();
            break;
        // Each page-flip case first disables the chosen mode's button in the menu, then passes the
        // same mode number, 0 to 5, to the activity.
        case R.id.readermenu_pageflip:
            menu.updatePageFlipState(0);
            menu.activity.setPageSwitchMode(0);
            break;
        case R.id.readermenu_pageflip1:
            menu.updatePageFlipState(1);
            menu.activity.setPageSwitchMode(1);
            break;
        case R.id.readermenu_pageflip2:
            menu.updatePageFlipState(2);
            menu.activity.setPageSwitchMode(2);
            break;
        case R.id.readermenu_pageflip3:
            menu.updatePageFlipState(3);
            menu.activity.setPageSwitchMode(3);
            break;
        case R.id.readermenu_pageflip4:
            menu.updatePageFlipState(4);
            menu.activity.setPageSwitchMode(4);
            break;
        case R.id.readermenu_pageflip5:
            menu.updatePageFlipState(5);
            menu.activity.setPageSwitchMode(5);
            break;
        case R.id.btnAutoScroll:
            menu.activity.showAutoScrollSpeedDialog();
            break;
        case R.id.btnFullscreen:
            menu.hideMenu();
            menu.activity.toggleFullScreen();
            break; 
        case R.id.readermenu_settingcenter:
            menu.activity.openSettings();
            break;
        case R.id.readermenu_bookmark:
            menu.hideMenu();
            menu.activity.addBookmark();
            break;
        case R.id.readermenu_bookjump:{
            // Progress is scaled to a whole percent by truncation; for example 0.456 becomes 45.6
            // and then 45.
            int percent = (int)(menu.activity.pageReader.getProgress() * 100.0F);
            menu.activity.toolbarController.showPercentPopup(percent);
            break;
        }
        case R.id.readermenu_updatebook:
            menu.activity.returnToMain();
            break;
        case R.id.readermenu_readsetting:
            // Read setting toggles: with the middle panel showing it goes back to the top and left
            // bars, otherwise it opens the panel.
            if(menu.middleBar.getVisibility()==View.VISIBLE ){
                menu.showTopLeftBars();
            }else{
                menu.showSettingsPanel();
            }
            break;
        case R.id.readermenu_setting:
            menu.hideMenu();
            menu.activity.openSettings();
            break;
        case R.id.readermenu_dir:
            menu.activity.openDirectory();
            break;
        }
    }
}
