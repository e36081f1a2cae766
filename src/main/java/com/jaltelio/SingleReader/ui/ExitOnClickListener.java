/*
 * Dialog button handler that ends the whole process with System.exit(0). It does not finish
 * activities or dismiss the dialog first.
 */
package com.jaltelio.SingleReader.ui;

import android.content.DialogInterface;

final class ExitOnClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingActivity activity;
	
    ExitOnClickListener(SettingActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        System.exit(0);
    }
}
