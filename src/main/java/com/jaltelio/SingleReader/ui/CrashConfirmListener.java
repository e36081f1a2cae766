/*
 * Dialog button handler that passes the activity to CrashActivity.sendReport and then finishes it.
 * The dialog is not dismissed here.
 */
package com.jaltelio.SingleReader.ui;

import android.content.DialogInterface;

final class CrashConfirmListener implements android.content.DialogInterface.OnClickListener {
	final CrashActivity activity;
	
	CrashConfirmListener(CrashActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
		CrashActivity.sendReport(activity);
        activity.finish();
    }
}
