package com.jaltelio.SingleReader.tts;

import android.content.DialogInterface;

final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

    final TtsController controller;
    private final String url;

    DownloadClickListener(TtsController controller, String s) {
        this.controller = controller;
        url = s;
    }

    /**
     * Opens the download page, then reports device information on a background thread so the
     * dialog callback is not blocked.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String s = url;
        controller.app.openUrlInNewTask(s);
        (new Thread(new DownloadRunnable(this))).start();
    }
}
