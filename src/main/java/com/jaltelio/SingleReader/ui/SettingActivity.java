/*
 * Settings screen that mirrors reader preferences between the Android preference UI and the
 * ReaderDatabase key-value store. On creation it inflates the preference XML, looks up each
 * preference and copies stored values into them with applySettings. It also attaches
 * PreferenceClickListener to the entries that open dialogs or other screens. While resumed, it
 * listens for shared preference changes and writes each one back under its database key,
 * converting values on the way, such as inverted flags and offset numbers. Colors are picked
 * through ColorPickerDialog, and a custom background image path comes back from a content chooser
 * through onActivityResult.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.db.ReaderDatabase;
import com.jaltelio.SingleReader.model.KeyValue;
import com.jaltelio.SingleReader.ui.dialog.ColorPickerDialog;
import com.jaltelio.SingleReader.ui.preference.SeekBarPreference;

import java.util.ArrayList;

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	// 所有配置项
	SeekBarPreference brightnessPref;
	SeekBarPreference fontSizePref;
	ListPreference wakeLockPref;
	ListPreference backImagePref;
	Preference feedbackPref;
	Preference aboutPref;
	Preference fontColorPref;
	Preference backColorPref;
	ListPreference pageFlipPref;
	ListPreference lineHeightPref;
	CheckBoxPreference fullScreenPref;
	CheckBoxPreference popMenuPref;
	CheckBoxPreference hdPref;
	CheckBoxPreference big5Pref;
	CheckBoxPreference screenOrientationPref;
	CheckBoxPreference volumeKeyPagePref;
	
	// 配置参数设定时所需数据
	int fontColor = 0;
	/**
	 * Current colors handed to the color picker. applySettings overwrites both from stored values
	 * when they are present.
	 */
	int backColor = 0xFFFFFF;

	// 配置数据库操作类
	private ReaderDatabase settingsStore;

	/**
	 * SettingHandler turns messages with what 1 posted here into short toasts.
	 */
	Handler messageHandler = new SettingHandler(this);

	// 把配置数据应用到界面上
	private void applySettings() {
		// Each stored row is matched case-insensitively against the known keys, and unknown keys
		// are ignored. Numbers are parsed with Integer.valueOf, so a non-numeric stored value
		// throws NumberFormatException.
		ArrayList<KeyValue> settingsList = getSettingsStore().getSettings();
		for (KeyValue item : settingsList) {
			// The pop menu flag is inverted: a stored "0" means checked, matching
			// onSharedPreferenceChanged, which writes "0" when the box is checked.
			if (item.key.equalsIgnoreCase("SettingPopMenu")) {
					if(item.value.equalsIgnoreCase("0"))
						popMenuPref.setChecked(true);
					else
						popMenuPref.setChecked(false);
			}
			else if(item.key.equalsIgnoreCase("SettingBig5")) {
				if(item.value.equalsIgnoreCase("0"))
					big5Pref.setChecked(false);
				else
					big5Pref.setChecked(true);
			}
			else if(item.key.equalsIgnoreCase("SettingScreenOrientation")) {
				if(item.value.equalsIgnoreCase("1"))
					screenOrientationPref.setChecked(true);
				else
					screenOrientationPref.setChecked(false);
			}
			else if (item.key.equalsIgnoreCase("SettingWakeLock")) {
				wakeLockPref.setValue(item.value);
			}
			else if (item.key.equalsIgnoreCase("SettingHD")) {
				if(item.value.equalsIgnoreCase("0"))
					hdPref.setChecked(false);
				else
					hdPref.setChecked(true);
			}
			else if (item.key.equalsIgnoreCase("SettingPageSwitch")) {
				// The stored value is used directly as the list index.
				pageFlipPref.setValueIndex(Integer.valueOf(item.value));
			} else if (item.key.equalsIgnoreCase("SettingFontSize")) {
				// The stored size is 12 above the slider value. For example, a stored "18" puts
				// the slider at 6, and onSharedPreferenceChanged adds the 12 back.
				int fontSize = Integer.valueOf(item.value) - 12;
				fontSizePref.setValue(fontSize);
			} else if (item.key
					.equalsIgnoreCase("SettingBrightness")) {
				// Stored brightness is 1-based, so a stored "1" gives slider value 0.
				int brightness = Integer.valueOf(item.value) - 1;
				brightnessPref.setValue(brightness);
			} else if (item.key
					.equalsIgnoreCase("SettingBackImage")) {
				// Stored image numbers 1 to 6 map to list indexes 0 to 5. Other values, such as
				// the "-1" written for a custom image, leave the list unchanged.
				int bkIndex = Integer.valueOf(item.value) - 1;
				if (bkIndex >= 0 && bkIndex < 6)
					backImagePref.setValueIndex(bkIndex);
			} else if (item.key.equalsIgnoreCase("SettingBackColor")) {
				// Colors are stored as decimal integer strings.
				backColorPref.setDefaultValue(item.value);
				backColor = Integer.valueOf(item.value);
			}
			else if (item.key.equalsIgnoreCase("SettingFontColor")) {
				fontColorPref.setDefaultValue(item.value);
				fontColor = Integer.valueOf(item.value);
			}
			else if (item.key.equalsIgnoreCase("SettingLineHeight")) {
				lineHeightPref.setValue(item.value);
			}
			else if (item.key
					.equalsIgnoreCase("SettingFullScreen")) {
				if(item.value.equalsIgnoreCase("0"))
					fullScreenPref.setChecked(false);
				else
					fullScreenPref.setChecked(true);
			}
			else if (item.key
					.equalsIgnoreCase("SettingFontColor")) {
				fontColor = Integer.valueOf(item.value);
			}
			else if (item.key
					.equalsIgnoreCase("SettingBackColor")) {
				backColor = Integer.valueOf(item.value);
			}	
			else if (item.key
						.equalsIgnoreCase("SettingVolumeKeyPage")) {
					if(item.value.equalsIgnoreCase("1"))
						volumeKeyPagePref.setChecked(true);
					else
						volumeKeyPagePref.setChecked(false);
			}
		}

		brightnessPref.showCheckBox = true;
		// Checked after the loop, so the system brightness flag wins over a stored level whatever
		// order the rows came in.
		KeyValue item = getSettingsStore().getSetting(
				"SettingSystemBrightness");
		if (item != null && item.value.equalsIgnoreCase("1")) {
			brightnessPref.setValue(-1);
		}
	}

	// 获取配置数据库操作对象
	public final ReaderDatabase getSettingsStore() {
		// Created lazily on first use with the application context, then reused.
		if (settingsStore == null)
			settingsStore = new ReaderDatabase(getApplicationContext());

		return settingsStore;
	}

	// 显示颜色选择框
	public final void showColorPicker(boolean isFontColor) {
		// The dialog starts from the last known font or background color, and
		// FontBackColorListener is told which of the two is being picked.
		int currentColor = isFontColor ? fontColor : backColor;
		FontBackColorListener listener = new FontBackColorListener(this, isFontColor);
		ColorPickerDialog dialog = new ColorPickerDialog(this, listener,
				currentColor);
		dialog.show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with RESULT_OK reloads every stored setting into the preferences.
		if (requestCode == 100) {
			if (resultCode != Activity.RESULT_CANCELED
					&& resultCode == Activity.RESULT_OK) {
				applySettings();
			}
		} else if (requestCode == 101) { // 从文件选择界面而来的图片文件选择
			if (resultCode != Activity.RESULT_CANCELED
					&& resultCode == Activity.RESULT_OK) { // 记录文件路径
				// Asks the chosen content URI for its file path column.
				String[] proj = { MediaStore.Images.Media.DATA };
				Uri originalUri = data.getData();

				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);

				// A source with no cursor, no file path column, no row or no path stores nothing.
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index))
					return;

				String path = cursor.getString(column_index);
				// Records "-1" as the image number alongside the path. applySettings leaves the
				// list untouched for this value.
				getSettingsStore().putSetting("SettingBackImage",
						"-1");
				getSettingsStore().putSetting(
						"SettingBackImagePath", path);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences must be inflated before findPreference can return them.
		this.addPreferencesFromResource(R.xml.setting);

		popMenuPref = (CheckBoxPreference) this
				.findPreference("read_popmenu");
		big5Pref = (CheckBoxPreference) this
				.findPreference("read_big5");
		screenOrientationPref = (CheckBoxPreference) this
				.findPreference("read_screenOrientation");
		wakeLockPref = (ListPreference) this
				.findPreference("read_wakelock");
		hdPref = (CheckBoxPreference) this
				.findPreference("normal_hd");
		pageFlipPref = (ListPreference) this
				.findPreference("read_pageflip");
		fontSizePref = (SeekBarPreference) this
				.findPreference("read_fontsize");
		brightnessPref = (SeekBarPreference) this
				.findPreference("read_light");
		backImagePref = (ListPreference) this
				.findPreference("read_background_image");
		backColorPref = this
				.findPreference("read_background_color");
		fontColorPref = this
				.findPreference("read_font_color");
		lineHeightPref = (ListPreference) this
				.findPreference("read_lineheight");
		fullScreenPref = (CheckBoxPreference) this
				.findPreference("read_fullscreen");
		feedbackPref = this
				.findPreference("other_feedback");
		aboutPref = this
				.findPreference("other_about");
		volumeKeyPagePref = (CheckBoxPreference)this
			.findPreference("read_screenVolumeKeyPage");

		// Runs before onResume registers the change listener, so the values set here are not
		// written back to the database.
		applySettings();
		PreferenceClickListener clickListener = new PreferenceClickListener(this);
		aboutPref.setOnPreferenceClickListener(clickListener);
		feedbackPref.setOnPreferenceClickListener(clickListener);
		backColorPref.setOnPreferenceClickListener(clickListener);
		fontColorPref.setOnPreferenceClickListener(clickListener);
		this.findPreference("read_tts").setOnPreferenceClickListener(clickListener);
		this.findPreference("other_updateversion").setOnPreferenceClickListener(clickListener);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		// Unregistered while paused, so preference changes reach the database only while this
		// screen is resumed.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	protected void onResume() {
		super.onResume();

		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Maps each changed preference key to its database key; keys not listed here are ignored.
	 */
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (key.equalsIgnoreCase("read_popmenu")) {
			boolean popMenu = popMenuPref.isChecked();
			// Inverted: a checked box stores "0", as applySettings expects.
			getSettingsStore().putSetting("SettingPopMenu", popMenu?"0":"1");
		}
		else if (key.equalsIgnoreCase("read_big5")) {
			boolean big5 = big5Pref.isChecked();
			getSettingsStore().putSetting("SettingBig5", big5?"1":"0");
		}
		else if (key.equalsIgnoreCase("read_screenOrientation")) {
			boolean screenOri = screenOrientationPref.isChecked();
			getSettingsStore().putSetting("SettingScreenOrientation", screenOri?"1":"0");
		}
		else if (key.equalsIgnoreCase("read_wakelock")) {
			getSettingsStore().putSetting("SettingWakeLock",
					sharedPreferences.getString(
							"read_wakelock", "0"));
		}
		else if (key.equalsIgnoreCase("normal_hd")) {
			// Stores the new value, then asks whether to restart through ExitOnClickListener,
			// unless the activity is already finishing.
			boolean HD = sharedPreferences.getBoolean(
					"normal_hd", false);
			getSettingsStore().putSetting("SettingHD", HD?"1":"0");
			DialogInterface.OnClickListener listener = new ExitOnClickListener(this);
			if(!this.isFinishing())
			new AlertDialog.Builder(this)
				.setTitle(
						this.getResources().getString(R.string.tishi))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(this.getResources().getString(R.string.xianzaichongqiruanjianma))
				.setPositiveButton("确认", listener)
				.setNegativeButton("取消", null).show();
		}
		else if (key.equalsIgnoreCase("read_pageflip")) {
			getSettingsStore().putSetting(
					"SettingPageSwitch",
					sharedPreferences.getString("read_pageflip",
							"1"));
		} else if (key.equalsIgnoreCase("read_fontsize")) {
			int fontSize = sharedPreferences.getInt(
					"read_fontsize", 14);
			// Adds 12 back, so a slider value of 6 is stored as "18".
			getSettingsStore().putSetting("SettingFontSize",
					String.valueOf(fontSize + 12));
		} else if (key.equalsIgnoreCase("read_light")) {
			int brightness = sharedPreferences.getInt(
					"read_light", -1);
			// A negative level, which is also the default -1, switches to system brightness and
			// keeps the stored level. Otherwise the level is stored 1-based, so slider 0 becomes
			// "1".
			if (brightness < 0) {
				getSettingsStore().putSetting(
						"SettingSystemBrightness", "1");
			} else {
				getSettingsStore().putSetting(
						"SettingSystemBrightness", "0");
				getSettingsStore().putSetting(
						"SettingBrightness",
						String.valueOf(brightness + 1));
			}
		} else if (key
				.equalsIgnoreCase("read_background_image")) {
			// Any choice but "-1" stores the list value. "-1" opens an image chooser instead,
			// whose result arrives in onActivityResult as request 101.
			if (!sharedPreferences.getString(
					"read_background_image", "1")
					.equalsIgnoreCase("-1"))
				getSettingsStore().putSetting(
						"SettingBackImage",
						sharedPreferences.getString(
								"read_background_image", "1"));
			else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						101);
			}
		}
		else if(key.equalsIgnoreCase("read_fullscreen")) {
			boolean full = sharedPreferences.getBoolean(
					"read_fullscreen", true);
			getSettingsStore().putSetting("SettingFullScreen",
					full?"1":"0");
		}
		else if(key.equalsIgnoreCase("read_screenVolumeKeyPage")) {
			boolean usable = sharedPreferences.getBoolean(
					"read_screenVolumeKeyPage", true);
			getSettingsStore().putSetting("SettingVolumeKeyPage",
					usable?"1":"0");
		}
		else if(key.equalsIgnoreCase("read_lineheight")) {
			String lineHeight = sharedPreferences.getString("read_lineheight", "1");
			getSettingsStore().putSetting("SettingLineHeight", lineHeight);
		}
	}
}
