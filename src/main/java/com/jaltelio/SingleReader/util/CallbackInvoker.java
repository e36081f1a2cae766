package com.jaltelio.SingleReader.util;

public final class CallbackInvoker {

    /**
     * A null callback is ignored.
     */
    public static void invokeCallback(Callback callback) {

        if (callback != null) {
            callback.onComplete();
        }
    }
}
