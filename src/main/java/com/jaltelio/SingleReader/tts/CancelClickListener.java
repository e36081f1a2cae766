/*
 * Cancels its dialog on click, logging any exception; the reconnect flag, fixed at false by the
 * constructor, decides whether controller.connect runs afterwards.
 */
package com.jaltelio.SingleReader.tts;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    final TtsController controller;
    private final boolean reconnect;

    CancelClickListener(TtsController controller) {
    	this.controller = controller;
        reconnect = false;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.cancel();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        if(reconnect) {
        	controller.connect();
        }
    }
}
