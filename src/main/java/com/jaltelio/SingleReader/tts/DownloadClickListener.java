/*
 * On click asks the application to open the stored URL in a new task, then starts a background
 * thread running DownloadRunnable, which reaches the controller through this listener.
 */
package com.jaltelio.SingleReader.tts;

import android.content.DialogInterface;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

    final TtsController controller;
    private final String url;

    DownloadClickListener(TtsController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.app.openUrlInNewTask(url);
        (new Thread(new DownloadRunnable(this))).start();
    }
}
