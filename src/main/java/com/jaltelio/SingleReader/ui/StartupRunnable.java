/*
 * Runs on the UI thread one second after MainActivity is created. It shows the user agreement when
 * the cached SettingShowCopyright value is "1", which is also the default when the setting is
 * unset. It then starts the update check and the ad data thread.
 */
package com.jaltelio.SingleReader.ui;

import com.jaltelio.SingleReader.db.SettingUtils;
import com.jaltelio.SingleReader.ui.dialog.UserAgreementDialog;

final class StartupRunnable implements Runnable{
	final MainActivity activity;
	StartupRunnable(MainActivity the) {
		activity = the;
	}
	@Override
	public void run() {
		String SettingShowCopyright = SettingUtils.getSettingOrDefault(activity.getCache(), "SettingShowCopyright", "1");
		// 启动时显示使用说明
		if (SettingShowCopyright.equalsIgnoreCase("1")) {
			UserAgreementDialog.showUserAgreement(activity, activity.getCache(), true);
		}
		// 检查更新
		activity.checkUpdate();
		activity.dataThread = new Thread(new LoadDataRunnable(activity));
		activity.dataThread.start();
	}
}
