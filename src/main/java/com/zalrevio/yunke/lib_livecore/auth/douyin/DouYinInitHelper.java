/*
 * Wraps SDK setup. initSDK builds a DouYinOpenConfig from the given key, or from CLIENT_KEY when
 * that key is null or empty. isInit counts a stored config as initialized.
 */
package com.zalrevio.yunke.lib_livecore.auth.douyin;

import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;

public class DouYinInitHelper {

    public static final String CLIENT_KEY = "YOUR_DOUYIN_CLIENT_KEY";

    public static boolean initSDK(String clientKey) {
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = CLIENT_KEY;
        }
        DouYinOpenConfig config = new DouYinOpenConfig(clientKey);
        return DouYinOpenApiFactory.init(config);
    }

    public static boolean isInit() {
        return DouYinOpenApiFactory.getConfig() != null;
    }
}
