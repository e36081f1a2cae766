/*
 * Feedback form. onCreate finds the two inputs and a loading overlay, and gives the back and
 * submit buttons one shared click listener. The static submitFeedback toasts when offline;
 * otherwise it shows the overlay and runs FeedBackSubmitTask on a new thread. The handler is
 * created with the activity object, before onCreate.
 */
package com.jaltelio.SingleReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.net.NetworkUtil;

public class FeedBackActivity extends BaseActivity {

    Button backButton;

    Button submitButton;

    LinearLayout loadingLayout;

    EditText feedbackInput;

    EditText contactInput;

    /**
     * Holds the most recently started submit thread; each submission replaces it.
     */
    Thread submitThread;

    static void submitFeedback(FeedBackActivity activity) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // When offline, no thread starts and the overlay stays hidden.
            activity.toaster.showToast(activity, "提交失败，请检查网络", Toast.LENGTH_LONG);
        } else {
            // Shows the loading overlay before the background thread starts.
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.submitThread = new Thread(new FeedBackSubmitTask(activity));
            activity.submitThread.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.feedback);
        backButton = (Button) this.findViewById(R.id.btnBack);
        loadingLayout = (LinearLayout) this.findViewById(R.id.feedback_loading);
        feedbackInput = (EditText) this.findViewById(R.id.etFeedBack);
        submitButton = (Button) this.findViewById(R.id.btnSubmitFeedBack);
        contactInput = (EditText) this.findViewById(R.id.etContact);
        FeedBackClickListener cl = new FeedBackClickListener(this);
        backButton.setOnClickListener(cl);
        submitButton.setOnClickListener(cl);
    }

    /**
     * Constructed along with the activity, so it exists before any submit thread starts.
     */
    Handler handler = new FeedBackHandler(this);
}
