/*
 * Runs on a separate thread, building a DeviceReporter from the controller's application and
 * calling reportSystemInfo on it.
 */
package com.jaltelio.SingleReader.tts;

import com.jaltelio.SingleReader.net.DeviceReporter;

final class DownloadRunnable implements Runnable {

    private final DownloadClickListener owner;

    DownloadRunnable(DownloadClickListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        DeviceReporter reporter = new DeviceReporter(owner.controller.app);
        reporter.reportSystemInfo();
    }
}
