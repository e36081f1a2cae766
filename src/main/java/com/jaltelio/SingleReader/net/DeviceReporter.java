/*
 * Reports the device and the installed app to the server. Both public calls share one form post
 * that differs only in its type field, with the other fields read from the application object's
 * public fields. Any reply from NetworkUtil.postForm is ignored.
 */
package com.jaltelio.SingleReader.net;

import com.jaltelio.SingleReader.ui.BaseApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 上报设备及软件信息
 */
public final class DeviceReporter
{
	private BaseApplication app;

	public DeviceReporter(BaseApplication app)
	{
		this.app = app;
	}

	/** 启动时上报设备信息 */
	public final void reportDeviceInfo()
	{
		report("device");
	}

	/** 上报系统信息 */
	public final void reportSystemInfo()
	{
		report("system");
	}

	private void report(String type)
	{
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("deviceid", app.deviceId));
		params.add(new BasicNameValuePair("model", app.deviceModel));
		params.add(new BasicNameValuePair("os", app.osVersion));
		params.add(new BasicNameValuePair("version", app.versionName));
		// The version code goes out as its decimal string, since form values are strings.
		params.add(new BasicNameValuePair("versioncode", String.valueOf(app.versionCode)));
		params.add(new BasicNameValuePair("channel", app.sourceChannel));
		NetworkUtil.postForm(app, "http://3g.reader.example/api/device.ashx", params);
	}
}
