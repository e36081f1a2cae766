/*
 * Update listener for MainActivity. Every callback ends by dismissing the activity's progress
 * dialog through MainActivity.dismissDialog, which skips a null or hidden dialog. For check
 * results -1 and 0 it can also post a what-1 text message to the activity handler, gated by
 * showToast.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Message;

import com.jaltelio.SingleReader.net.UpdateListener;

final class UpdateCallback implements UpdateListener {
	
	final MainActivity activity;
	
	private final boolean showToast;

	UpdateCallback(MainActivity the) {
		activity = the;
		showToast = false;
	}

	@Override
	public final void onCancel() {
		MainActivity.dismissDialog(activity.progressDialog);
	}
	
	@Override
	public final void onCheckResult(int result) {
		if (result == -1 && showToast) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "无法连接到服务器，请检查网络";
			activity.handler.sendMessage(msg);
		} else if (result == 0 && showToast) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "您已经是最新版本";
			activity.handler.sendMessage(msg);
		}
		MainActivity.dismissDialog(activity.progressDialog);
	}

	@Override
	public final void onDownloadFinished() {
		MainActivity.dismissDialog(activity.progressDialog);
	}
}
