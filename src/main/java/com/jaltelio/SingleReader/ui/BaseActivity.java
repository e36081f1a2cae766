/*
 * Common base for the app's activities. onCreate keeps a reference to the BaseApplication and
 * creates a toast helper. onDestroy releases what subclasses may have set up: it stops the stats
 * reporter, shuts down the executor and recycles bitmaps held by two caches. Helpers reach the
 * shared ReaderDatabase, open a URL, convert 50dp to pixels and return a random line of an asset
 * file.
 */
package com.jaltelio.SingleReader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.jaltelio.SingleReader.db.ReaderDatabase;
import com.jaltelio.SingleReader.net.StatsReporter;
import com.jaltelio.SingleReader.ui.popup.ToastHelper;
import com.jaltelio.SingleReader.util.FileUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;

public class BaseActivity extends Activity {

    @Override
    protected void onDestroy() {
        if (statsReporter != null)
            statsReporter.stop();
        // Any Throwable from shutdown is printed and swallowed so the bitmap cleanup below still
        // runs.
        try {
            if (executor != null)
                executor.shutdown();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Each value must be a SoftReference to a Bitmap or the casts throw; a reference the
        // collector has already cleared returns null and is skipped.
        for (Object o : bitmapCache.values()) {
            SoftReference ref = (SoftReference) o;
            Bitmap bitmap = (Bitmap) ref.get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();

        // iconCache has no initializer, so it is checked for null; bitmapCache is created with the
        // object and needs no check.
        if (iconCache != null) {
            for (Object o : iconCache.values()) {
                SoftReference ref = (SoftReference) o;
                Bitmap bitmap = (Bitmap) ref.get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            iconCache.clear();
        }
        System.gc();
        super.onDestroy();
    }

    public final ReaderDatabase getCache() {
        return ((BaseApplication) getApplication()).getCache();
    }

    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 根据手机屏幕dpi，将50dp转成为实际px数
     *
     * @return 返回dp对应的px数
     */
    public final int dpToPx() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest: density 0.75 gives 37.5 + 0.5 = 38.0,
        // so 38, and density 2.0 gives 100.
        float px = dm.density * 50 + 0.5f;
        return (int) px;
    }

    private String[] mingjuLines;

    public final String randomQuote() {
        // The asset is read and split on '|' only on the first call, then reused for the rest of
        // this activity's life.
        if (mingjuLines == null) {
            mingjuLines = new String(FileUtils.readAsset(this, "mingju.txt")).split("\\|");
        }
        Random r = new Random();
        // Any entry, including the last, may be picked.
        int index = r.nextInt(mingjuLines.length);
        return mingjuLines[index];
    }

    public BaseApplication app;

    public ExecutorService executor;

    private HashMap iconCache;

    public HashMap bitmapCache = new HashMap();

    StatsReporter statsReporter;

    public ToastHelper toaster;

    public ProgressDialog progressDialog;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplication();
        toaster = new ToastHelper();
    }

}
