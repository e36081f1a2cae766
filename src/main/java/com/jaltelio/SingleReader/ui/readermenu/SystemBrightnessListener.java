/*
 * Switches between system and manual brightness when the menu's checkbox changes: it stores the
 * choice on the activity and in its settings cache as 1 or 0, updates the menu controls, and then
 * applies the choice to the window.
 */
package com.jaltelio.SingleReader.ui.readermenu;

import android.widget.CompoundButton;

import com.jaltelio.SingleReader.util.BrightnessController;

final class SystemBrightnessListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final ReaderMenuView menu;
    SystemBrightnessListener(ReaderMenuView view) {
        super();
        menu = view;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        menu.activity.systemBrightness = (isChecked?1:0);
        menu.activity.getCache().putSetting("SettingSystemBrightness", isChecked?"1":"0");
        // syncBrightnessUi calls setChecked with the value just stored, which already matches the
        // box, so this listener is not fired again.
        menu.syncBrightnessUi();
        if(isChecked){
            menu.activity.brightnessController.restoreBrightness(menu.activity);
            BrightnessController.resetButtonBrightness(menu.activity.getWindow());
        }else{
            menu.activity.brightnessController.applyBrightness(menu.activity, menu.activity.brightness);
            BrightnessController.resetButtonBrightness(menu.activity.getWindow());
        }
    }
}
