package com.zalrevio.push.common;

/**
 * What the push clients report: a channel's token or error, and pass-through messages.
 */
public interface PushCallback {

    void onTokenSuccess(PushChannel channel, String token);

    void onTokenError(PushChannel channel, String error);

    void onPassThrough(String content);
}
