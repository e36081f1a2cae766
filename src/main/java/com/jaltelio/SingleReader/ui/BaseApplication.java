/*
 * Holds process-wide state built once in onCreate. It installs a crash handler, creates the cookie
 * sync manager, resolves a device id and a source channel, and reads OS, model and package
 * version, joining them into clientInfo. A single ReaderDatabase is created lazily by getCache; it
 * serves stored settings here and activities through BaseActivity.getCache. An in-memory list of
 * visited URLs is filled by addVisited and queried by isNewUrl, both comparing without case.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.CookieSyncManager;

import com.jaltelio.SingleReader.model.KeyValue;
import com.jaltelio.SingleReader.util.CrashHandler;
import com.jaltelio.SingleReader.util.FileUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class BaseApplication extends Application {

    public String deviceId;

    public int versionCode = 0;

    public String versionName = "";

    public String sourceChannel = "";

    public boolean enabled = true;

    public String deviceModel;

    public int screenHeight;

    public int screenWidth;

    public String osVersion;

    public String clientInfo = "";

    public JSONObject config;

    CrashHandler crashHandler;

    private com.jaltelio.SingleReader.db.ReaderDatabase cacheManager;

    private ArrayList visitedUrls;

    public final com.jaltelio.SingleReader.db.ReaderDatabase getCache() {
        // Created on first use and then reused; the application context keeps the database from
        // holding any activity.
        if (cacheManager == null)
            cacheManager = new com.jaltelio.SingleReader.db.ReaderDatabase(this.getApplicationContext());
        return cacheManager;
    }

    public final void openUrlInNewTask(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // An Application is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void addVisited(String url) {
        if (visitedUrls == null) {
            visitedUrls = new ArrayList();
        }
        // A linear, case-insensitive scan keeps duplicates out: with "A.html" stored, "a.html" is
        // not added again.
        for (int i = 0; i < visitedUrls.size(); i++) {
            String u = (String) visitedUrls.get(i);
            if (u.equalsIgnoreCase(url))
                return;
        }
        visitedUrls.add(url);
    }

    public final boolean isNewUrl(String url) {
        if (visitedUrls == null) {
            visitedUrls = new ArrayList();
        }
        for (int i = 0; i < visitedUrls.size(); i++) {
            String u = (String) visitedUrls.get(i);
            if (u.equalsIgnoreCase(url))
                return false;
        }
        // Also true when the list is empty or was never filled.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        crashHandler = new com.jaltelio.SingleReader.util.CrashHandler();
        crashHandler.install(this);
        CookieSyncManager.createInstance(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        // If telephony gives no id, a random UUID (32 hex digits once dashes are removed) is cut
        // to its first 15 characters. It is stored under "UUID", so later launches reuse the same
        // id.
        if (deviceId == null || deviceId.length() == 0) {
            KeyValue kv = getCache().getSetting("UUID");
            if (kv == null) {
                deviceId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
                getCache().putSetting("UUID", deviceId);
            } else {
                deviceId = kv.value;
            }
        }

        KeyValue kv = getCache().getSetting("Source");
        // A stored "Source" wins; otherwise the first '|'-separated field of config.txt is used
        // and saved.
        if (kv == null) {
            String[] cc = new String(FileUtils.readAsset(this, "config.txt")).split("\\|");
            if (cc.length > 0) {
                sourceChannel = cc[0];
                getCache().putSetting("Source", sourceChannel);
            }
        } else {
            sourceChannel = kv.value;
        }

        osVersion = android.os.Build.VERSION.RELEASE;
        deviceModel = android.os.Build.MODEL;
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: model M, OS 4.0, version 1.2 with code 12, channel c and id d give
        // "M,4.0,1.2,12,c,d".
        clientInfo = deviceModel + "," + osVersion + "," + versionName + "," + versionCode + ","
                + sourceChannel + "," + deviceId;
    }
}
