/*
 * Changes an activity's window brightness and later restores it. The first applyBrightness records
 * the system brightness mode and level, switches system auto-brightness to manual where the OS
 * release does not start with "1.", then sets the window brightness. restoreBrightness turns
 * automatic mode back on if that was the saved mode and sets the window from the saved level. The
 * two saved fields are shared state, so restore only has meaning after apply.
 */
package com.jaltelio.SingleReader.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 屏幕亮度管理
 */
public final class BrightnessController {

    /**
     * -99999 marks that no system brightness has been captured yet; the first applyBrightness
     * replaces it, and later calls keep that first value.
     */
    public int savedBrightness = -99999;

    /**
     * -1 marks that no mode has been captured yet; after the first applyBrightness it holds the
     * automatic or manual mode constant.
     */
    public int savedMode = -1;

    public final void applyBrightness(Activity activity, int brightness) {

        boolean isAutoBrightness = isAutoBrightnessEnabled(activity
                .getContentResolver());
        if (savedMode == -1) {
            if (isAutoBrightness) {
                savedMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } else {
                savedMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
            }
        }

        if (savedBrightness == -99999) {
            savedBrightness = getSystemBrightness(activity);
        }

        // Automatic mode is switched off in the system-wide setting so the window value takes
        // effect; writing Settings.System requires the WRITE_SETTINGS permission.
        if (isAutoBrightness && !Build.VERSION.RELEASE.startsWith("1.")) {
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // brightness is given in tenths because setWindowBrightness divides by 10, so 5 gives 0.5.
        setWindowBrightness(activity, brightness);
    }

    public final void restoreBrightness(Activity activity) {

        if (savedMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                && !Build.VERSION.RELEASE.startsWith("1.")) {
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }

        // savedBrightness holds the raw system setting (0 to 255), which is scaled here to the 0
        // to 10 steps that setWindowBrightness takes.
        setWindowBrightness(activity, savedBrightness * 10 / 255);
    }

    /**
     * 将按键背光亮度设为0
     */
    public static void resetButtonBrightness(Window window) {

        // buttonBrightness is set through reflection, so a missing field only lands in the empty
        // catch; the attributes are written back either way.
        WindowManager.LayoutParams params = window.getAttributes();
        try {
            Field f = params.getClass().getField("buttonBrightness");
            f.set(params, 0f);
        } catch (Exception e) {
        }
        window.setAttributes(params);
    }
    
    private static void setWindowBrightness(Activity activity, int brightness) {

    	try {
    		Window window = activity.getWindow();
    		WindowManager.LayoutParams lp = window.getAttributes();
    		// Maps the 0 to 10 input onto the 0.0 to 1.0 range of screenBrightness, so 7 becomes
    		// 0.7; values outside 0 to 10 are not clamped here.
    		lp.screenBrightness = Float.valueOf(brightness) / 10f;
    		activity.getWindow().setAttributes(lp);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    private static int getSystemBrightness(Activity activity) {

        // Returns 0 when the setting cannot be read, and restoreBrightness then turns that into a
        // window brightness of 0.0.
        int defVal = 0;
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            defVal = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return defVal;
    }

    private static boolean isAutoBrightnessEnabled(ContentResolver cr) {

        boolean isAutomatic = false;
        // Releases starting with "1." are reported as manual without reading the setting; a
        // missing setting is also reported as manual.
        if (!Build.VERSION.RELEASE.startsWith("1.")) {
            try {
                isAutomatic = Settings.System.getInt(cr,
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } catch (Settings.SettingNotFoundException snfe) {
                snfe.printStackTrace();
            }
        }
        return isAutomatic;
    }
}
