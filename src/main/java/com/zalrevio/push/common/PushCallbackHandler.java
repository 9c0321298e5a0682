package com.zalrevio.push.common;

/**
 * Hands what the clients and their services report to the callback Push sets in init. Reports
 * that arrive before a callback is set are dropped.
 */
public class PushCallbackHandler {

    private static volatile PushCallback pushCallback;

    private PushCallbackHandler() {
    }

    public static void setPushCallback(PushCallback callback) {
        pushCallback = callback;
    }

    public static void onTokenSuccess(PushChannel channel, String token) {
        PushCallback callback = pushCallback;
        if (callback != null) {
            callback.onTokenSuccess(channel, token);
        }
    }

    public static void onTokenError(PushChannel channel, String error) {
        PushCallback callback = pushCallback;
        if (callback != null) {
            callback.onTokenError(channel, error);
        }
    }

    public static void onPassThrough(String content) {
        PushCallback callback = pushCallback;
        if (callback != null) {
            callback.onPassThrough(content);
        }
    }
}
