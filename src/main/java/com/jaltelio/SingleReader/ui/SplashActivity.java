/*
 * Splash screen shown for one second. It shows the book cover from the assets, the book name from
 * the loaded book config, and a platform flag image for two channel codes only. After the delay,
 * SplashToMainRunnable runs. onDestroy removes that runnable if it is still pending, dismisses the
 * loading dialog when set, and recycles the cover bitmap.
 */
package com.jaltelio.SingleReader.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.BookInfo;
import com.jaltelio.SingleReader.model.BookInfoLoader;
import com.jaltelio.SingleReader.util.FileUtils;

public class SplashActivity extends BaseActivity {
    // 封面
    ImageView coverView;
    // 封面图片
    Bitmap coverBitmap;

    // 专为360发布版本准备的平台标识
    ImageView flag360View;

    TextView bookNameView;

    // 进度框
    ProgressDialog loadingDialog;

    // 延迟操作所需的handler
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createInstance must be called before CookieSyncManager.getInstance can be used.
        CookieSyncManager.createInstance(this);
        setContentView(R.layout.splash);

        flag360View = (ImageView) this
                .findViewById(R.id.splash_top_360flag);
        // Channel codes are compared case-insensitively, and any other code hides the flag.
        if (app.sourceChannel.equalsIgnoreCase("360")
                || app.sourceChannel.equalsIgnoreCase("36")) {
            flag360View.setVisibility(View.VISIBLE);
        } else
            flag360View.setVisibility(View.GONE);

        BookInfo config = BookInfoLoader.loadBookInfo(this);

        coverView = (ImageView) findViewById(R.id.splash_cover);
        bookNameView = (TextView) findViewById(R.id.splash_bookname);

        // If reading or decoding the cover fails, the exception is printed and the splash goes on
        // without a cover.
        try {
            // readAsset closes the asset stream once it is read.
            byte[] cover = FileUtils.readAsset(this, "bookcover.jpg");
            coverBitmap = BitmapFactory.decodeByteArray(cover, 0, cover.length);
            coverView.setImageBitmap(coverBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bookNameView.setText(config.bookName);

        handler.postDelayed(new SplashToMainRunnable(this), 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending switch to the main screen if the splash is left before it runs.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Recycling frees the bitmap's pixel memory once the screen is gone.
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
        super.onDestroy();
    }
}
