package com.zalrevio.push;

import com.zalrevio.push.common.PushChannel;

import java.util.Map;

/**
 * Answer of Push.getBindInfo: the token of each channel, or the error of each channel.
 */
public interface OnTokenListener {

    void onTokenSuccess(Map<PushChannel, String> pushTokenGroup);

    void onTokenError(Map<PushChannel, String> pushTokenGroup);
}
