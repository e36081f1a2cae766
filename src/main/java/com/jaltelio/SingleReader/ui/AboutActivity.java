/*
 * Shows the about screen with no title bar. It inflates the about layout and attaches close and
 * help listeners to the two buttons. It shows a version label followed by the application's
 * versionName, and renders a resource string as HTML text.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltelio.SingleReader.B1343635.R;

public class AboutActivity extends BaseActivity {

    Button helpButton;

    Button backButton;

    TextView versionView;
    TextView gotoWangzhi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible even though the title bar is
        // removed.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.about);
        gotoWangzhi = (TextView) findViewById(R.id.goto_wangzhi);
        versionView=(TextView)findViewById(R.id.about_version);
        backButton = (Button) this.findViewById(R.id.btnBack);
        helpButton = (Button) this.findViewById(R.id.btnHelp);
        backButton.setOnClickListener(new AboutCloseClickListener(this));
        helpButton.setOnClickListener(new AboutClickListener(this));
     // app is assigned in BaseActivity.onCreate, so this line relies on super.onCreate having run
     // first.
     versionView.setText((getResources().getString(R.string.banben))+app.versionName);
       gotoWangzhi.setText(Html.fromHtml(getResources().getString(R.string.wangzhi)));
    }
}
