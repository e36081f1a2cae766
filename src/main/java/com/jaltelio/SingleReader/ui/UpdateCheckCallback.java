/*
 * Reacts to update-check events by dismissing the progress dialog whenever one was given. For
 * check results of -1 and 0, it also posts a what=1 message carrying a text to the owning
 * activity's messageHandler.
 */
package com.jaltelio.SingleReader.ui;

import android.app.ProgressDialog;
import android.os.Message;

import com.jaltelio.SingleReader.net.UpdateListener;

final class UpdateCheckCallback implements UpdateListener {
    private final ProgressDialog progressDialog;
	final PreferenceClickListener owner;
	
    UpdateCheckCallback(PreferenceClickListener activity,ProgressDialog dialog) {
        owner = activity;
    	progressDialog = dialog;
    }

    @Override
    public final void onCancel() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onCheckResult(int result) {
        // A result of -1 carries a connection-failure text and 0 carries an up-to-date text. Any
        // other result posts nothing and only dismisses the dialog.
        if(result == -1)
        {
        	// Sending through messageHandler lets the text be shown on the handler's thread,
        	// whichever thread calls this callback.
        	Message msg = new Message();    
	        msg.what = 1; 
	        msg.obj ="无法连接到服务器，请检查网络";
	        owner.activity.messageHandler.sendMessage(msg);
        }
        else if(result == 0)
        {
        	Message msg = new Message();    
	        msg.what = 1; 
	        msg.obj ="您已经是最新版本";
	        owner.activity.messageHandler.sendMessage(msg);
        }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onDownloadFinished() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
