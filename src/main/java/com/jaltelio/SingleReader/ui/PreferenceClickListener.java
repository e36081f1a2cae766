/*
 * Handles clicks on SettingActivity entries by key, compared case-insensitively. Depending on the
 * key it opens the text-to-speech engine's settings, the about or feedback screen, or a color
 * picker, or starts a manual update check. The update check shows a cancelable progress dialog and
 * reloads the book config for its channel id. It then hands an UpdateManager to a CallbackRunner
 * on a new thread, with UpdateCheckCallback holding the dialog. Every branch returns false, so the
 * click is never marked as handled.
 */
package com.jaltelio.SingleReader.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.Preference;

import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.net.UpdateManager;
import com.jaltelio.SingleReader.tts.TtsController;

final class PreferenceClickListener implements Preference.OnPreferenceClickListener{

	final SettingActivity activity;
	
	PreferenceClickListener(SettingActivity the) {
		activity = the;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equalsIgnoreCase("read_tts")) { // 打开语音引擎设置
			TtsController tc = new TtsController(activity);
			// The engine's settings screen opens only when TtsController finds the engine
			// installed; otherwise the click does nothing.
			if (tc.checkTtsInstalled()) {
				Intent intent = new Intent();
				intent.setClassName("com.snda.tts.service",
						"com.snda.tts.config.TtsConfig");
				activity.startActivity(intent);
			}
		} else if (preference.getKey().equalsIgnoreCase("other_about")) { // 显示关于信息
			Intent intent = new Intent();
			intent.setClass(activity, AboutActivity.class);
			activity.startActivity(intent);
		} else if (preference.getKey().equalsIgnoreCase("other_feedback")) { // 进入反馈界面
			Intent intent = new Intent();
			intent.setClass(activity, FeedBackActivity.class);
			activity.startActivity(intent);
		} else if (preference.getKey().equalsIgnoreCase(
				"other_updateversion")) { // 检查更新
			ProgressDialog pTime = ProgressDialog.show(
					activity, null, "正在检查版本...", true, true);
			BookInfo config = BookInfoLoader.loadBookInfo(activity);
			UpdateManager updater = new UpdateManager(
					activity, config.channelId);
			updater.setListener(new UpdateCheckCallback(this,
					pTime));
			Thread updateThread = new Thread(new CallbackRunner(
					this, updater));
			updateThread.start();
		} else if (preference.getKey().equalsIgnoreCase(
				"read_background_color")) {
			// 选择背景色
			activity.showColorPicker(false);
		} else if (preference.getKey().equalsIgnoreCase(
				"read_font_color")) {
			// 选择字体色
			activity.showColorPicker(true);
		} else if (preference.getKey().equalsIgnoreCase("read_font")) {
			// 选择字体
		}
		
		return false;
	}
}
