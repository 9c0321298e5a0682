package com.zalrevio.push.jiguang;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zalrevio.push.common.BasePushClient;
import com.zalrevio.push.common.PushUtils;

/**
 * 极光推送; the registration id reaches JGPushService.onRegister.
 */
public class JGPushClient extends BasePushClient {

    public JGPushClient(Context context) {
        super(context);
    }

    /**
     * Works on every device once the app key is configured in the manifest.
     */
    @Override
    public boolean isSupport() {
        return !TextUtils.isEmpty(PushUtils.getMetaDataValue(context, "JPUSH_APPKEY"));
    }

    @Override
    public void init() {
        JPushInterface.init(context);
    }

    @Override
    public void setBadgeCount(int count) {
        JPushInterface.setBadgeNumber(context, count);
    }
}
