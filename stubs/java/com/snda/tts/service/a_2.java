package com.snda.tts.service;

import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the separate TTS engine app (not part of this project).
 * Only the call the reader makes: stop speaking for the caller's tag.
 */
public interface a_2 {
    void b(String tag) throws RemoteException;
}
