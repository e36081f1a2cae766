/*
 * Saves a colour picked in the colour dialog into the settings store as a decimal string. The key
 * depends on isFontColor: SettingFontColor when it is true, SettingBackColor when it is false.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.ui.dialog.OnColorChangedListener;

final class FontBackColorListener implements OnColorChangedListener {
    private final boolean isFontColor;
	final SettingActivity activity;
	
    FontBackColorListener(SettingActivity activity,boolean isFontColor) {
        this.activity = activity;
    	this.isFontColor = isFontColor;
    }

    @Override
    public final void onColorChanged(int color) {
        if(isFontColor) {
        	activity.getSettingsStore().putSetting("SettingFontColor",String.valueOf(color));
        } else {
        	activity.getSettingsStore().putSetting("SettingBackColor", String.valueOf(color));
        	// Choosing a background colour also overwrites SettingBackImage with -999 every time.
        	activity.getSettingsStore().putSetting("SettingBackImage", "-999");
        }
    }
}
