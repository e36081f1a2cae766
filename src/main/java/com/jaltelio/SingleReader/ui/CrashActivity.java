/*
 * Offers to upload a crash report. onCreate copies the report text and device details from the
 * launching intent into fields. It then shows a non-cancelable send/cancel dialog whose listeners
 * are bound to this activity. The static sendReport reads those fields, works out a network label,
 * encodes each value with Encoder, posts them as a form and tells the user by toast whether it
 * worked.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.jaltelio.SingleReader.net.NetworkUtil;
import com.jaltelio.SingleReader.util.Encoder;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CrashActivity extends Activity {
    /**
     * onCreate overwrites these defaults with getStringExtra results, and sendReport calls
     * getBytes on each of the five it copies. The launching intent must therefore supply every one
     * of those extras.
     */
    String reportContent = "";

    String imei = "";

    String phoneModel = "";

    String sdkVersion = "";

    String networkType = "";

    String appVersion = "";

    /**
     * Uploads the crash report; returns true when the server answers "0".
     */
    static boolean sendReport(CrashActivity activity) {
        // Without a network it returns false before any upload is tried.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_LONG).show();
            return false;
        }
        boolean isWifi;
        NetworkInfo activeNetworkInfo;
        // isWifi is true only when an active network exists, is available and is of type Wi-Fi.
        if (NetworkUtil.isNetworkAvailable(activity)
                && (activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo()) != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        } else {
            isWifi = false;
        }
        String network;
        if (isWifi) {
            network = "wifi";
        } else if (NetworkUtil.isNetworkAvailable(activity)) {
            NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                network = info.getTypeName() + "-" + info.getExtraInfo();
            } else {
                network = "";
            }
        } else {
            network = "";
        }
        activity.networkType = network;
        ArrayList params = new ArrayList();
        // Each field is turned into bytes with the platform default charset before encoding.
        params.add(new BasicNameValuePair("content", Encoder.encode(activity.reportContent.getBytes())));
        params.add(new BasicNameValuePair("imei", Encoder.encode(activity.imei.getBytes())));
        params.add(new BasicNameValuePair("phonemodel", Encoder.encode(activity.phoneModel.getBytes())));
        params.add(new BasicNameValuePair("sdk", Encoder.encode(activity.sdkVersion.getBytes())));
        params.add(new BasicNameValuePair("network", Encoder.encode(activity.networkType.getBytes())));
        params.add(new BasicNameValuePair("version", Encoder.encode(activity.appVersion.getBytes())));
        String result = NetworkUtil.postForm(activity, "http://3g.reader.example/api/R6.ashx", params);
        // Only a reply equal to "0", ignoring case, is success; null or any other reply counts as
        // failure.
        if (result != null && result.equalsIgnoreCase("0")) {
            Toast.makeText(activity, "发送错误报告成功", Toast.LENGTH_LONG).show();
            return true;
        }
        Toast.makeText(activity, "发送错误报告失败", Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        reportContent = intent.getStringExtra("content");

        imei = intent.getStringExtra("imei");
        phoneModel = intent.getStringExtra("phonemodel");
        sdkVersion = intent.getStringExtra("sdk");
        appVersion = intent.getStringExtra("version");


        // The dialog is built only while the activity is not finishing, and setCancelable(false)
        // leaves send or cancel as the only ways out.
        if (!this.isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("发送错误报告");
            dialog
                    .setMessage("云帆阅读遇到问题，我们已经创建了一个错误报告，您可以发送给我们，帮助我们改进云帆阅读。我们将会对此报告做深度保密。")
                    .setCancelable(false).setPositiveButton("发送",
                            new CrashConfirmListener(this)).setNegativeButton(
                            "取消", new CrashCancelListener(this));
            dialog.create().show();
        }
    }
}
