/*
 * Manages the link to an external text-to-speech service. connect first checks that the service
 * package is installed, offering a download dialog if not, then registers TtsReceiver for the
 * app's and the service's broadcasts and starts and binds the service. TtsServiceConnection fills
 * ttsService when binding completes, and TtsReceiver updates playing from broadcasts. disconnect
 * undoes this in reverse, with the flags keeping unregister and unbind from running twice.
 */
package com.jaltelio.SingleReader.tts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.jaltelio.SingleReader.B1343635.R;
import com.jaltelio.SingleReader.model.PackageUtil;
import com.jaltelio.SingleReader.ui.BaseApplication;

public final class TtsController {

    public boolean playing = false;
    /**
     * Track whether registerReceiver and bindService succeeded, so disconnect releases only what
     * connect acquired.
     */
    boolean receiverRegistered = false;
    boolean serviceBound = false;
    TtsListener listener;
    BaseApplication app;
    /**
     * Null until the connection callback fires and again after the service dies or disconnect
     * runs.
     */
    com.snda.tts.service.a_2 ttsService = null;
    ServiceConnection serviceConnection = new TtsServiceConnection(this);
    Activity activity;
    private BroadcastReceiver receiver = new TtsReceiver(this);

    public TtsController(Activity activity)	{
        app = (BaseApplication)activity.getApplication();
        this.activity = activity;
        listener = null;
    }

    /**
     * Returns false and shows a Download/Cancel dialog when the package is missing; the result
     * does not wait for the user's choice.
     */
    public final boolean checkTtsInstalled() {
        boolean result;
        if(PackageUtil.getPackageInfo(app, "com.snda.tts.service") == null) {
            (new AlertDialog.Builder(activity)).setTitle(app.getResources().getString(R.string.yuyinlangdu)).setIcon(R.drawable.icon).setMessage(app.getResources().getString(R.string.yuyinlangdugongnengxuyao)).setPositiveButton(app.getResources().getString(R.string.xiazai), new DownloadClickListener(this, "https://download.reader.example/apk/tingtingcenter.apk")).setNegativeButton(app.getResources().getString(R.string.quxiao), new CancelClickListener(this)).show();
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public final void connect() {
        if (!checkTtsInstalled()) {
            return;
        }
        // Registers once per connect/disconnect cycle; binding is skipped only once ttsService is
        // set.
        if(!receiverRegistered) {
            IntentFilter filter = new IntentFilter("com.jaltelio.SingleReader");
            filter.addAction(com.snda.tts.service.d.e);
            filter.addAction(com.snda.tts.service.d.f);
            app.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        if(ttsService == null) {
            app.startService(new Intent("com.snda.tts.service.TtsService"));
            // ttsService stays null until the connection callback fires.
            serviceBound = app.bindService(new Intent("com.snda.tts.service.TtsService"), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Sends this app's tag through b on the service object; does nothing before the connection
     * callback.
     */
    public final void stopSpeaking() {
        if(ttsService != null) {
            try {
                ttsService.b("com.jaltelio.SingleReader");
            } catch(RemoteException error) {
                error.printStackTrace();
            }
        }
    }

    public final void disconnect() {
        stopSpeaking();
        if(receiverRegistered) {
            app.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // The binding is released even when the connection callback has not fired yet or the
        // service has died and cleared ttsService.
        if(serviceBound) {
            app.unbindService(serviceConnection);
            serviceBound = false;
        }
        ttsService = null;
    }

}
