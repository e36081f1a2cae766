/*
 * Sends page-view statistics to a remote stats endpoint on a background thread. The constructor
 * loads the stored global id and the last daily report time into static fields that StatsTask also
 * reads and writes. report queues a StatsTask on a single-thread executor, so requests run one at
 * a time in the order they were submitted. The executor is created on first use and created again
 * after stop.
 */
package com.jaltelio.SingleReader.net;

import com.jaltelio.SingleReader.db.SettingUtils;
import com.jaltelio.SingleReader.ui.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StatsReporter {
	BaseActivity activity;
	ExecutorService executor;
	/**
	 * These are static, so every reporter and task share them, and 0 means no value yet; sessionId
	 * is never loaded from settings, so it starts at 0 in each process.
	 */
	static long globalId;
	static long sessionId;
	static long lastReportTime;

	public StatsReporter(BaseActivity activity) {
		this.activity = activity;
		try {
			globalId = Long.valueOf(SettingUtils.getSettingOrDefault(this.activity.getCache(),
					"SettingUedasGlobalId", "0"));
			lastReportTime = Long.valueOf(SettingUtils.getSettingOrDefault(this.activity.getCache(),
					"SettingUedasLastTime", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response text, or null when the fetch fails or returns nothing.
	 */
	final String sendRequest(String paremeters) {
		String url = "https://stats.reader.example/statajax.aspx?" + paremeters;
		String result = null;
		try {
			String response = NetworkUtil.fetchString(this.activity, url);
			if (response != null) {
				result = response;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public final void stop() {
		if (executor != null)
			executor.shutdown();
	}

	public final void report(String referrer, String pageTitle, String pagePath,
			String pageQuery, String pageUrl, String topPageUrl) {
		// With no network the report is dropped, not queued for later.
		if (!NetworkUtil.isNetworkAvailable(activity))
			return;
		if (executor == null || executor.isShutdown())
			executor = Executors.newSingleThreadExecutor();
		executor.submit(new StatsTask(this, referrer, pageTitle, pagePath,
				pageQuery, pageUrl, topPageUrl));
	}
}
