/*
 * Binding callbacks for the speech service: on connect stores the object that b.a returns for the
 * binder into the controller, on disconnect clears it, which is the null that connect and
 * stopSpeaking check.
 */
package com.jaltelio.SingleReader.tts;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class TtsServiceConnection implements ServiceConnection {

    private final TtsController controller;

    TtsServiceConnection(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        controller.ttsService = com.snda.tts.service.b.a(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        controller.ttsService = null;
    }

}
