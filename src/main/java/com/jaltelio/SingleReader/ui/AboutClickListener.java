/*
 * Shows the user agreement dialog over the about screen on click. It passes the activity's cache
 * and the flag false.
 */
package com.jaltelio.SingleReader.ui;

import android.view.View;

import com.jaltelio.SingleReader.ui.dialog.UserAgreementDialog;

final class AboutClickListener implements android.view.View.OnClickListener {
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
		UserAgreementDialog.showUserAgreement(activity, activity.getCache(), false);
    }
}
