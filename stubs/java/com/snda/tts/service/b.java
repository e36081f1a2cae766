package com.snda.tts.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the TTS engine app's binder glue: wraps the engine's IBinder so that a call to
 * {@link a_2#b(String)} is sent to the engine as a binder transaction.
 */
public final class b {
    static final String DESCRIPTOR = "com.snda.tts.service.a_2";

    public static a_2 a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new a_2() {
            public void b(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        };
    }
}
