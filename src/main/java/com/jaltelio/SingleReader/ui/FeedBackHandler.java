/*
 * Shows a feedback submission's result on the UI thread. Message 1 hides the loading layout and
 * then uses arg1 to pick the toast.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class FeedBackHandler extends Handler {
	FeedBackHandler(FeedBackActivity activity) {
		this.activity = activity;
	}

	final FeedBackActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadingLayout.setVisibility(View.GONE);
			// FeedBackSubmitTask sets arg1 to 0 on success, -100 for empty input and -1 for a
			// failed send. Only success clears both input fields.
			if (msg.arg1 == 0) {
				activity.feedbackInput.setText("");
				activity.contactInput.setText("");
				activity.toaster.showToast(activity, "提交成功，感谢您的支持", Toast.LENGTH_LONG);
			} else if (msg.arg1 == -100) {
				activity.toaster.showToast(activity, "请输入您的意见和建议", Toast.LENGTH_LONG);
			} else {
				activity.toaster.showToast(activity, "提交失败，请检查网络", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}
	}
}
