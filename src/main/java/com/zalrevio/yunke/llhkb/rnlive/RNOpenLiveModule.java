/*
 * Bridges a live-broadcast manager to React Native. initLive must run first: it obtains a manager
 * for the requested type from LiveManagerFactory and registers this module as its event observer.
 * Until that happens, every manager-backed method answers "not init yet". Calls are forwarded to
 * the manager, and results return through the JS callback, mostly wrapped by RNResultHelper.
 * Manager events arrive in notifyEvent and are emitted to JS as "YKLiveEvent" carrying their type.
 */
package com.zalrevio.yunke.llhkb.rnlive;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.zalrevio.yunke.lib_livecore.openlive.IOpenLiveManager;
import com.zalrevio.yunke.lib_livecore.openlive.LiveBroadcastConfigModel;
import com.zalrevio.yunke.lib_livecore.openlive.LiveManagerFactory;
import com.zalrevio.yunke.llhkb.RNResultHelper;

/**
 * 直播类 ReactNative Module
 */
public class RNOpenLiveModule extends ReactContextBaseJavaModule implements IOpenLiveManager.EventObserver {

    private final Gson mGson;

    /**
     * Static, so it is shared by every instance and holds the context of the most recently
     * constructed module. sendEvent emits through it.
     */
    private static ReactApplicationContext reactContext;

    /**
     * Null until initLive succeeds, and replaced when initLive is called with a different type.
     */
    private IOpenLiveManager iOpenLiveManager;

    public RNOpenLiveModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        mGson = new Gson();
    }

    @Override
    public String getName() {
        return "RNTOpenLiveModule";
    }

    /**
     * 初始化
     *
     * @param type     直播类型
     * @param callback 初始化结果
     */
    @ReactMethod
    public void initLive(int type, ReadableMap params, Callback callback) {
        try {
            // The existing manager is reused for the same type. Calling initLive with type 1 and
            // then type 2 builds and registers a second manager.
            if (iOpenLiveManager == null || iOpenLiveManager.getType() != type) {
                if (getCurrentActivity() == null) {
                    // This error is a bare string rather than an RNResultHelper result, so JS sees
                    // a different shape here than in the catch below.
                    callback.invoke("未知异常:CurrentActivity is null");
                    return;
                }
                iOpenLiveManager = LiveManagerFactory.getLiveManager(type, getCurrentActivity().getApplication(), "YOUR_LIVE_APP_ID");
                iOpenLiveManager.addEventObserver(this);
            }

            callback.invoke(RNResultHelper.getSuccessResult());
        } catch (Throwable throwable) {
            callback.invoke(RNResultHelper.getErrorResult(throwable.getMessage()));
        }
    }

    /**
     * 开启直播
     *
     * @param jsonCallback {@link LiveBroadcastConfigModel}
     */
    @ReactMethod
    public void startLive(ReadableMap params, Callback jsonCallback) {
        if (iOpenLiveManager == null) {
            jsonCallback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        // A one-element array lets the lambda change a captured flag. Only the first result
        // reaches jsonCallback, because a React Native callback may be invoked once; later results
        // are logged and dropped.
        final boolean[] unSafe = {false};
        iOpenLiveManager.startLive(getCurrentActivity(), params.toString(), result -> {
            if (unSafe[0]) {
                // 一次性回调，防止重复回调
                Log.e("TAG", "无法回调 configModel = " + result);
                return;
            }
            unSafe[0] = true;
            // The result is passed to JS as a Gson JSON string.
            jsonCallback.invoke(mGson.toJson(result));
        });
    }

    /**
     * 关闭直播
     */
    @ReactMethod
    public void closeLive(String params, Callback callback) {
        if (iOpenLiveManager == null) {
            callback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        iOpenLiveManager.closeLive(params);
        callback.invoke(RNResultHelper.getSuccessResult());
    }

    /**
     * 获取房间id
     */
    @ReactMethod
    public void getRoomId(Callback callback) {
        if (iOpenLiveManager == null) {
            // getRoomId and getAccountInfo answer with the plain string "not init yet", not an
            // RNResultHelper result, so JS must accept both shapes.
            callback.invoke("not init yet");
            return;
        }
        callback.invoke(iOpenLiveManager.getRoomid());
    }

    /**
     * 获取账号信息
     */
    @ReactMethod
    public void getAccountInfo(final Callback callback) {
        if (iOpenLiveManager == null) {
            callback.invoke("not init yet");
            return;
        }
        iOpenLiveManager.getAccountInfo(result -> {
            callback.invoke(result);
        });
    }

    /**
     * 退出登录
     */
    @ReactMethod
    public void quitLogin(Callback callback) {
        if (iOpenLiveManager == null) {
            callback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        iOpenLiveManager.quitLogin();
        callback.invoke(RNResultHelper.getSuccessResult());
    }

    /**
     * 是否已授权
     */
    @ReactMethod
    public void isAuth(Callback callback) {
        if (iOpenLiveManager == null) {
            callback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        // The boolean reaches JS as status "1" for authorized and "0" otherwise.
        callback.invoke(RNResultHelper.getStatusResult(iOpenLiveManager.isAuth() ? "1" : "0"));
    }

    /**
     * 显示或隐藏直播画面背景
     */
    @ReactMethod
    public void showPublicPageBg(boolean showBroadcastViewBg, Callback callback){
        if (iOpenLiveManager == null) {
            callback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        iOpenLiveManager.showBroadcastViewBg(showBroadcastViewBg);
        callback.invoke(RNResultHelper.getSuccessResult());
    }

    /**
     * 全屏退出
     */
    @ReactMethod
    public void closeLiveScreenMinimality(Callback callback) {
        // Shows the background by delegating to showPublicPageBg(true), so the callback gets the
        // same results, including "not init yet".
        showPublicPageBg(true, callback);
    }

    /**
     * 申请授权
     *
     * @param callback （错误码,错误内容）
     */
    @ReactMethod
    public void authRequest(Callback callback) {
        // The Activity is checked before the manager, so when both are missing the error names the
        // missing Activity.
        if (getCurrentActivity() == null) {
            callback.invoke(RNResultHelper.getErrorResult("未知异常:CurrentActivity is null"));
            return;
        }

        if (iOpenLiveManager == null) {
            callback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        iOpenLiveManager.requestAuth(getCurrentActivity(), new IOpenLiveManager.AuthCallback() {
            @Override
            public void onSuccess() {
                callback.invoke(RNResultHelper.getSuccessResult());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Code and message are joined with a colon, so code -1 with "denied" becomes
                // "-1:denied".
                callback.invoke(RNResultHelper.getErrorResult(errCode + ":" + errMsg));
            }
        });
    }

    /**
     * 查询直播状态
     */
    @ReactMethod
    public void getLiveStatus(String classId, Callback callback) {
        if (iOpenLiveManager == null) {
            callback.invoke(RNResultHelper.getErrorResult("not init yet"));
            return;
        }
        iOpenLiveManager.getLiveStatus(classId, result -> {
            callback.invoke(RNResultHelper.getStatusResult(result));
        });
    }

    @Override
    public void notifyEvent(int type) {
        WritableMap params = Arguments.createMap();
        params.putInt("type", type);
        sendEvent(params);
    }

    private void sendEvent(WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("YKLiveEvent", params);
    }
}
