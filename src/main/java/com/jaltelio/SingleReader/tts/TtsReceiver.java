package com.jaltelio.SingleReader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

final class TtsReceiver extends BroadcastReceiver {

    private final TtsController controller;

    TtsReceiver(TtsController controller) {
    	this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The e action calls b on the service for this app's tag. The f action is ignored. All
        // other actions, including "com.jaltelio.SingleReader", are expected to carry a "type"
        // extra, and the playing flag is updated from it.
        if(intent.getAction().equalsIgnoreCase(com.snda.tts.service.d.e)) {
            if(controller.ttsService != null) {
                try {
                    controller.ttsService.b("com.jaltelio.SingleReader");
                } catch(RemoteException remoteex) {
                    remoteex.printStackTrace();
                }
            }
        } else if(intent.getAction().equalsIgnoreCase(com.snda.tts.service.d.f)) {
            // this broadcast needs no handling, but must not reach the extras branch
        } else {
            Bundle bundle = intent.getExtras();
            String type = bundle.getString("type");
            Long.valueOf(bundle.getLong("id"));
            if(type.equals(com.snda.tts.service.d.d)) {
            	controller.playing = false;
            } else if(type.equals(com.snda.tts.service.d.a)) {
            	controller.playing = true;
            } else if(type.equals(com.snda.tts.service.d.b)) {
            	controller.playing = false;
            }
        }
    }
}
