/*
 * Dialog button handler that cancels the dialog and finishes CrashActivity. It does not call
 * sendReport.
 */
package com.jaltelio.SingleReader.ui;

import android.content.DialogInterface;

final class CrashCancelListener implements android.content.DialogInterface.OnClickListener {
	final CrashActivity activity;
	
	CrashCancelListener(CrashActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
        activity.finish();
    }
}
