/*
 * Receives JPush registration and custom-message callbacks and forwards them to
 * PushCallbackHandler under the jiguang channel, which is how Push learns the jiguang token.
 */
package com.zalrevio.push.jiguang;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageService;

import com.zalrevio.push.common.PushCallbackHandler;
import com.zalrevio.push.common.PushChannel;

import timber.log.Timber;

public class JGPushService extends JPushMessageService {

    @Override
    public void onRegister(Context context, String deviceToken) {
        // An empty or null registration id is reported as a token error rather than a token.
        if (TextUtils.isEmpty(deviceToken)) {
            Timber.e("获取失败: token为空");
            PushCallbackHandler.onTokenError(PushChannel.jiguang, "获取失败: token为空");
        } else {
            Timber.d("获取成功: %s", deviceToken);
            PushCallbackHandler.onTokenSuccess(PushChannel.jiguang, deviceToken);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        PushCallbackHandler.onPassThrough(customMessage.message);
    }
}
