package com.zalrevio.push.common;

import android.content.Context;

/**
 * One push channel. Push asks isSupport first and only then calls init; tokens and errors go to
 * PushCallbackHandler.
 */
public abstract class BasePushClient {

    protected final Context context;

    public BasePushClient(Context context) {
        this.context = context;
    }

    public abstract boolean isSupport();

    public abstract void init();

    /**
     * 设置角标
     */
    public abstract void setBadgeCount(int count);

    /**
     * 请求通知权限; only some vendors' clients can ask for it, the others do nothing.
     */
    public void requestNotificationPermission(Context activity) {
    }
}
