/*
 * Posts the feedback text with the device id as a form and compares the reply to "0" ignoring
 * case; a null reply counts as failure.
 */
package com.jaltelio.SingleReader.net;

import com.jaltelio.SingleReader.ui.BaseApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈提交
 */
public final class FeedbackSender
{
	private BaseApplication app;

	public FeedbackSender(BaseApplication app)
	{
		this.app = app;
	}

	/**
	 * 提交反馈内容，服务器返回"0"表示成功
	 */
	public final boolean sendFeedback(String content)
	{
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("deviceid", app.deviceId));
		String result = NetworkUtil.postForm(app, "http://3g.reader.example/api/feedback.ashx", params);
		return result != null && result.equalsIgnoreCase("0");
	}
}
