/*
 * Wraps the DouYin broadcast SDK's initialise call so callers see only the small InitCallback
 * interface, with success and failure passed straight through.
 */
package com.zalrevio.yunke.lib_livecore.openlive.douyin;

import android.app.Application;

import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi;
import com.bytedance.android.openlive.broadcast.api.InitializeCallback;

/**
 * Initialises the DouYin broadcast SDK for an app id and reports the outcome through InitCallback.
 */
public class DouYinBroadcastHelper {

    public interface InitCallback {
        void onSuccess();

        void onError(String s);
    }

    /**
     * The callback must be non-null: it is called without a check once the SDK reports its result.
     * The failure message is handed on unchanged.
     */
    public static void init(Application application, String appId, InitCallback callback) {
        DouyinBroadcastApi.init(application, appId, new InitializeCallback() {
            @Override
            public void onInitializeSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onInitializeFail(String msg) {
                callback.onError(msg);
            }
        });
    }
}
