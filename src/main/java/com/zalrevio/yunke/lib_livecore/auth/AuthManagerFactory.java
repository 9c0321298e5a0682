/*
 * Chooses and starts the authorization backend. initAuthCore sets up the SDK only while the
 * mutable defaultType equals DOUYIN, and getAuthManager builds a new manager on every call.
 */
package com.zalrevio.yunke.lib_livecore.auth;

import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinAuthManager;
import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinInitHelper;

public class AuthManagerFactory {

    /**
     * 默认实现的授权类型，默认是抖音
     */
    public static int defaultType = IAuthManager.DOUYIN;

    /**
     * 初始化
     *
     * @param key  key
     */
    public static void initAuthCore(String key) {
        if (defaultType == IAuthManager.DOUYIN) {
            DouYinInitHelper.initSDK(key);
        }
    }

    public static IAuthManager getAuthManager(int type) {
        // Each call returns a fresh instance, so a pending auth callback is never shared between
        // callers.
        return type == IAuthManager.DOUYIN ? new DouYinAuthManager() : new DouYinAuthManager();
    }
}
