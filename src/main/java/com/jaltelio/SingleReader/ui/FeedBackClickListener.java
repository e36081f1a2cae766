/*
 * Routes clicks on the feedback screen by view id: the back button finishes the activity and the
 * submit button hands the activity to its static feedback submission.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

import com.jaltelio.SingleReader.B1343635.R;

final class FeedBackClickListener implements View.OnClickListener {
	FeedBackClickListener(final FeedBackActivity activity) {
		this.activity = activity;
	}

	final FeedBackActivity activity;

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btnBack: {
			activity.finish();
			break;
		}
		case R.id.btnSubmitFeedBack: {
			FeedBackActivity.submitFeedback(activity);
			break;
		}
		}
	}

};
