/*
 * Runs one statistics report and chooses its request from shared state in StatsReporter, in this
 * order. With no global id it registers the client; if the last daily report is more than a day
 * old it sends a daily report; with no session id it opens a session; otherwise it logs a page
 * view. Each branch URL-encodes the six page strings, reads the stored token and builds a query
 * for StatsReporter.sendRequest. A reply is JSON whose value field is a pipe-separated list, where
 * a first element of 0 marks success and the later elements update the static ids.
 */
package com.jaltelio.SingleReader.net;

import com.jaltelio.SingleReader.db.SettingUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

final class StatsTask implements Runnable {
	private final String referrer;
	private final String pageTitle;
	private final String pagePath;
	private final String pageQuery;
	private final String pageUrl;
	private final String topPageUrl;
	final StatsReporter owner;

	StatsTask(StatsReporter owner, String referrer, String title, String path,
			String query, String url, String topUrl) {
		this.owner = owner;
		this.referrer = referrer;
		this.pageTitle = title;
		this.pagePath = path;
		this.pageQuery = query;
		this.pageUrl = url;
		this.topPageUrl = topUrl;
	}

	@Override
	public final void run() {
		String encodedReferrer;
		String encodedPageTitle;
		String encodedPagePath;
		String encodedPageQuery;
		String encodedPageUrl;
		String encodedTopPageUrl;
		String token;
		String response;
		// A lastReportTime of 0 gives the epoch, so the daily branch runs as soon as a global id
		// exists and no report time has been saved.
		Date dt = new Date(StatsReporter.lastReportTime);
		Date now = new Date(System.currentTimeMillis());
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// cal now holds this moment minus one day; Calendar is lenient by default, so day 0 rolls
		// back into the previous month, and on 1 March it gives the last day of February at the
		// same time of day.
		cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
		// Each run sends only one request, so on a fresh install the first report registers, the
		// next sends the daily report, which also sets a session id, and later reports log page
		// views.
		if (StatsReporter.globalId == 0) {
			// no global id yet: register this client
			encodedReferrer = URLEncoder.encode(this.referrer);
			encodedPageTitle = URLEncoder.encode(this.pageTitle);
			encodedPagePath = URLEncoder.encode(this.pagePath);
			encodedPageQuery = URLEncoder.encode(this.pageQuery);
			encodedPageUrl = URLEncoder.encode(this.pageUrl);
			encodedTopPageUrl = URLEncoder.encode(this.topPageUrl);
			// The token stays empty if reading the setting throws.
			token = "";
			try {
				token = SettingUtils.getSettingOrDefault(owner.activity.getCache(),
						"SettingCmfuToken", "");
			} catch (Exception e) {
				// fall back to an empty token
			}
			// Screen size and version come from the activity's app object, and the version is sent
			// in the flashVersion parameter.
			response = owner.sendRequest(new StringBuffer()
					.append("opName=AddGlobalUser&clientColorDepth=32")
					.append("&")
					.append("clientScreenWidth="
							+ owner.activity.app.screenWidth)
					.append("&")
					.append("clientScreenHeight="
							+ owner.activity.app.screenHeight)
					.append("&")
					.append("flashVersion=" + owner.activity.app.versionName)
					.append("&").append("referrer=" + encodedReferrer)
					.append("&").append("pageTitle=" + encodedPageTitle)
					.append("&")
					.append("host=android.reader.example")
					.append("&")
					.append("pagePathName=" + encodedPagePath)
					.append("&")
					.append("pageQueryString=" + encodedPageQuery)
					.append("&").append("pageUrl=" + encodedPageUrl)
					.append("&").append("topPageUrl=" + encodedTopPageUrl)
					.append("&").append("isErrorPage=0").append("&")
					.append("curToken=" + token).toString());
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					// Example: a value of 0|123|456 gives global id 123 and session id 456; split
					// takes a regex, so the pipe has to be escaped.
					String[] values = obj.getString("value").split("\\|");
					// The reply needs at least three parts and a leading 0; any other reply leaves
					// the ids unchanged.
					if (values.length > 2 && values[0].equalsIgnoreCase("0")) {
						StatsReporter.globalId = Long.valueOf(values[1]);
						StatsReporter.sessionId = Long.valueOf(values[2]);
						// Only the global id is saved; the session id lives only in the static
						// field.
						owner.activity.getCache().putSetting(
								"SettingUedasGlobalId",
								String.valueOf(StatsReporter.globalId));
					}
				} catch (Exception e) {
					// A malformed reply is printed and the state stays as it was, so the next run
					// takes this same branch again.
					e.printStackTrace();
				}
			}
		} else if (cal.getTime().compareTo(dt) > 0) {
			// last daily report is more than a day old
			encodedReferrer = URLEncoder.encode(this.referrer);
			encodedPageTitle = URLEncoder.encode(this.pageTitle);
			encodedPagePath = URLEncoder.encode(this.pagePath);
			encodedPageQuery = URLEncoder.encode(this.pageQuery);
			encodedPageUrl = URLEncoder.encode(this.pageUrl);
			encodedTopPageUrl = URLEncoder.encode(this.topPageUrl);
			token = "";
			try {
				token = SettingUtils.getSettingOrDefault(owner.activity.getCache(),
						"SettingCmfuToken", "");
			} catch (Exception e) {
				// fall back to an empty token
			}
			// Unlike registration, the daily request carries the known global id.
			response = owner.sendRequest(new StringBuffer()
					.append("opName=AddDailyUser&clientColorDepth=32")
					.append("&")
					.append("globalId=" + StatsReporter.globalId)
					.append("&")
					.append("clientScreenWidth="
							+ owner.activity.app.screenWidth)
					.append("&")
					.append("clientScreenHeight="
							+ owner.activity.app.screenHeight)
					.append("&")
					.append("flashVersion=" + owner.activity.app.versionName)
					.append("&").append("referrer=" + encodedReferrer)
					.append("&").append("pageTitle=" + encodedPageTitle)
					.append("&")
					.append("host=android.reader.example")
					.append("&")
					.append("pagePathName=" + encodedPagePath)
					.append("&")
					.append("pageQueryString=" + encodedPageQuery)
					.append("&").append("pageUrl=" + encodedPageUrl)
					.append("&").append("topPageUrl=" + encodedTopPageUrl)
					.append("&").append("isErrorPage=0").append("&")
					.append("curToken=" + token).toString());
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					String[] values = obj.getString("value").split("\\|");
					// Example: a value of 0|789 sets session id 789 and records the report time.
					if (values.length > 1 && values[0].equalsIgnoreCase("0")) {
						StatsReporter.sessionId = Long.valueOf(values[1]);
						// The time is taken when the reply arrives, not when the run starts, and
						// it is saved so the one-day check still holds after a restart.
						StatsReporter.lastReportTime = System
								.currentTimeMillis();
						owner.activity.getCache().putSetting(
								"SettingUedasLastTime",
								String.valueOf(StatsReporter.lastReportTime));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (StatsReporter.sessionId == 0) {
			// no session yet: open one
			encodedReferrer = URLEncoder.encode(this.referrer);
			encodedPageTitle = URLEncoder.encode(this.pageTitle);
			encodedPagePath = URLEncoder.encode(this.pagePath);
			encodedPageQuery = URLEncoder.encode(this.pageQuery);
			encodedPageUrl = URLEncoder.encode(this.pageUrl);
			encodedTopPageUrl = URLEncoder.encode(this.topPageUrl);
			token = "";
			try {
				token = SettingUtils.getSettingOrDefault(owner.activity.getCache(),
						"SettingCmfuToken", "");
			} catch (Exception e) {
				// fall back to an empty token
			}
			// The session request leaves out the screen size, color depth and version fields.
			response = owner.sendRequest(new StringBuffer()
					.append("opName=AddSessionUser")
					.append("&")
					.append("globalId=" + StatsReporter.globalId)
					.append("&").append("referrer=" + encodedReferrer)
					.append("&").append("pageTitle=" + encodedPageTitle)
					.append("&")
					.append("host=android.reader.example")
					.append("&")
					.append("pagePathName=" + encodedPagePath)
					.append("&")
					.append("pageQueryString=" + encodedPageQuery)
					.append("&").append("pageUrl=" + encodedPageUrl)
					.append("&").append("topPageUrl=" + encodedTopPageUrl)
					.append("&").append("isErrorPage=0").append("&")
					.append("curToken=" + token).toString());
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					String[] values = obj.getString("value").split("\\|");
					// This branch changes only the session id; the daily report time stays as it
					// was.
					if (values.length > 1 && values[0].equalsIgnoreCase("0")) {
						StatsReporter.sessionId = Long.valueOf(values[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// log a page view in the current session
			encodedReferrer = URLEncoder.encode(this.referrer);
			encodedPageTitle = URLEncoder.encode(this.pageTitle);
			encodedPagePath = URLEncoder.encode(this.pagePath);
			encodedPageQuery = URLEncoder.encode(this.pageQuery);
			encodedPageUrl = URLEncoder.encode(this.pageUrl);
			encodedTopPageUrl = URLEncoder.encode(this.topPageUrl);
			token = "";
			try {
				token = SettingUtils.getSettingOrDefault(owner.activity.getCache(),
						"SettingCmfuToken", "");
			} catch (Exception e) {
				// fall back to an empty token
			}
			// The page-view reply is ignored, so this branch never changes the shared state.
			owner.sendRequest(new StringBuffer().append("opName=LogCmfuPV")
					.append("&").append("globalId=" + StatsReporter.globalId)
					.append("&").append("sessionId=" + StatsReporter.sessionId)
					.append("&").append("referrer=" + encodedReferrer)
					.append("&").append("pageTitle=" + encodedPageTitle)
					.append("&").append("host=android.reader.example")
					.append("&").append("pagePathName=" + encodedPagePath)
					.append("&").append("pageQueryString=" + encodedPageQuery)
					.append("&").append("pageUrl=" + encodedPageUrl).append("&")
					.append("topPageUrl=" + encodedTopPageUrl).append("&")
					.append("isErrorPage=0").append("&")
					.append("curToken=" + token).toString());
		}
	}
}
