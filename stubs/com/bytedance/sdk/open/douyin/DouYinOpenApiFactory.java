// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): keeps the config of init (a client key is needed);
// create answers an API for the activity once initialised, and null before.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static volatile DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig config) {
        if (config == null || TextUtils.isEmpty(config.clientKey)) {
            return false;
        }
        DouYinOpenApiFactory.config = config;
        return true;
    }

    public static DouYinOpenConfig getConfig() {
        return config;
    }

    public static DouYinOpenApi create(Activity activity) {
        return config == null ? null : new DouYinOpenApi(activity);
    }
}
