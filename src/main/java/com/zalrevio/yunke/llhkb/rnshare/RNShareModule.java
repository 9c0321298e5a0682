/*
 * Bridges JavaScript share requests to an IShareManager that is obtained lazily from
 * ShareManagerFactory. sdkInit and share both create the manager on first use, so either may be
 * called first. share needs a current Activity. It reports the start of a request as a
 * "YKDYShareEvent" device event and the final outcome through the one JavaScript callback. The
 * static reactContext set by the constructor is used both to find the Activity and to emit events.
 */
package com.zalrevio.yunke.llhkb.rnshare;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrevio.yunke.lib_livecore.auth.IShareManager;
import com.zalrevio.yunke.lib_livecore.auth.ShareManagerFactory;

/**
 * RN 交互分享Module
 */
public class RNShareModule extends ReactContextBaseJavaModule {

    /**
     * Static, so it holds the context given to the most recently constructed module; share and its
     * event callback read it.
     */
    private static ReactApplicationContext reactContext;

    /**
     * Created on the first sdkInit or share call; both null-check it, so call order does not
     * matter.
     */
    private IShareManager iShareManager;

    public RNShareModule(@Nullable ReactApplicationContext mReactContext) {
        super(mReactContext);
        reactContext = mReactContext;
    }

    /**
     * 初始化SDK
     * @param env 环境
     * @param callback 初始化结果回调
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @ReactMethod
    public void sdkInit(int env, ReadableMap param, Callback callback) {
        if (iShareManager == null) {
            iShareManager = ShareManagerFactory.getDefaultShareManager();
        }
        // The ReadableMap is passed in its string form, and the JS callback is handed over as a
        // method reference, so the manager decides when and with what arguments it fires.
        iShareManager.sdkInit(param.toString(), callback::invoke);
    }

    /**
     * 分享
     * @param param 分享数据参数
     * @param successCallback 最终返回结果
     */
    @ReactMethod
    public void share(ReadableMap param, Callback successCallback) {
        // Without a foreground Activity the callback gets the "unknown error" text at once, and no
        // manager is created on this path.
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            successCallback.invoke("未知异常");
            return;
        }
        if (iShareManager == null) {
            iShareManager = ShareManagerFactory.getDefaultShareManager();
        }
        // The same callback receives the success JSON and the failure message, so the JS side must
        // tell them apart by content.
        iShareManager.publish(activity, param.toString(), new IShareManager.ShareCallback() {
            @Override
            public void onStart(String requestId) {
                // The start is sent as an event rather than through the callback, because a React
                // Native callback can be used only once and is kept for the final result; the
                // request id travels under the key "state".
                WritableMap map = Arguments.createMap();
                map.putString("state", requestId);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("YKDYShareEvent", map);
            }

            @Override
            public void onSuccess(String requestId, String resultJson) {
                successCallback.invoke(resultJson);
            }

            @Override
            public void onFailed(String requestId, int code, String errorMsg) {
                successCallback.invoke(errorMsg);
            }
        });
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name.
        return "RNTYKDYShareRequest";
    }
}
