/*
 * Drives the shared floating Teleprompter overlay from JavaScript. open parses the params into a
 * Config, rejects empty text, then on the UI thread applies the config and either shows the
 * overlay or opens the system overlay-permission screen. In the second case the callback is parked
 * in openCallback, and onActivityResult finishes the request. setConfig registers this module as
 * the Teleprompter callback and close clears it; while registered, onBack emits
 * "YKTeleprompterEvent". onNewIntent emits the same event for teleprompter deep links.
 */
package com.zalrevio.yunke.llhkb.rnteleprompter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrevio.libteleprompter.Teleprompter;
import com.zalrevio.yunke.llhkb.RNResultHelper;

import org.json.JSONObject;

public class RNTeleprompter extends ReactContextBaseJavaModule implements ActivityEventListener, Teleprompter.Callback {
    public static final String NAME = "RNTYKTeleprompter";
    /**
     * Request code for the permission screen; onActivityResult ignores any other code.
     */
    private static final int RQ_OPEN = 1;

    private final ReactApplicationContext reactContext;
    /**
     * Holds open's callback while the permission screen is up; it is set only on that path.
     */
    private Callback openCallback;

    public RNTeleprompter(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration, onActivityResult and onNewIntent would never reach the
        // module.
        reactContext.addActivityEventListener(this);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void initialize(Callback callback) {
        // Nothing to set up, so this always reports success.
        callback.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    @SuppressLint("NewApi")
    public void open(ReadableMap params, Callback callback) {
        // Null or unparsable params yield a Config with null text, which the next check rejects.
        Config config = parseParams(params);
        if (TextUtils.isEmpty(config.text)) {
            callback.invoke(RNResultHelper.getErrorResult("text不能为空"));
            return;
        }

        final Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            callback.invoke(RNResultHelper.getErrorResult("未知异常"));
            return;
        }
        // Overlay state is touched only on the UI thread, and the callback is also invoked from
        // there.
        activity.runOnUiThread(() -> {
            setConfig(config);
            // Below API 23 overlay permission is granted at install, so the overlay is shown
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(reactContext)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
                activity.startActivityForResult(intent, RQ_OPEN);
                // Completed later in onActivityResult once the user leaves the settings screen.
                openCallback = callback;
            } else {
                Teleprompter.getInstance(reactContext).show(true);
                callback.invoke(RNResultHelper.getSuccessResult());
            }
        });
    }

    @ReactMethod
    public void update(ReadableMap params, Callback callback) {
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            callback.invoke(RNResultHelper.getErrorResult("未知异常"));
            return;
        }
        // Every field is re-read with its default, so a partial update resets the others. For
        // example, {fontSize:20} sets text to "" and colour to white. The overlay is not shown
        // here.
        activity.runOnUiThread(() -> {
            Config config = parseParams(params);
            setConfig(config);
            callback.invoke(RNResultHelper.getSuccessResult());
        });
    }

    @ReactMethod
    public void close(Callback callback) {
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            callback.invoke(RNResultHelper.getErrorResult("未知异常"));
            return;
        }
        activity.runOnUiThread(() -> {
            Teleprompter.getInstance(reactContext).dismiss();
            // Clearing the callback stops onBack from emitting events after the overlay is
            // dismissed.
            Teleprompter.setCallback(null);
            callback.invoke(RNResultHelper.getSuccessResult());
        });
    }

    @ReactMethod
    public void isShow(Callback callback) {
        // Reports 1 when the overlay is showing and 0 otherwise.
        callback.invoke(RNResultHelper.getStatusResult(Teleprompter.getInstance(reactContext).isShow() ? 1 : 0));
    }

    /**
     * Both callers pass an empty map, so JavaScript learns only that the event happened.
     */
    private void sendEvent(WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("YKTeleprompterEvent", params);
    }

    @Override
    public void onActivityResult(@Nullable Activity activity, int rq, int rc, @Nullable Intent data) {
        if (rq == RQ_OPEN) {
            // The decision rests on canDrawOverlays, not on the result code rc. The config was
            // already applied in open, so show uses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(reactContext)) {
                Teleprompter.getInstance(reactContext).show();
                if (openCallback != null) {
                    openCallback.invoke(RNResultHelper.getSuccessResult());
                }
            } else {
                // Reached on pre-23 devices or when permission is still missing; JS gets the "no
                // overlay permission" error.
                if (openCallback != null) {
                    openCallback.invoke(RNResultHelper.getErrorResult("无悬浮窗权限"));
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (isTeleprompterScheme(intent)) {
            WritableMap params = Arguments.createMap();
            sendEvent(params);
            Activity activity = reactContext.getCurrentActivity();
            if (activity != null) {
                // Clearing the Activity's intent keeps later reads of getIntent from seeing the
                // same deep link again.
                activity.setIntent(null);
            }
        }
    }

    @Override
    public void onBack() {
        WritableMap params = Arguments.createMap();
        sendEvent(params);
    }

    private Config parseParams(ReadableMap param) {
        // text:提词内容
        // textColor:字体颜色
        // fontSize:字体大小
        // timeInterval:提词速度
        // countdown:播放倒计时

        Config config = new Config();
        // A null map returns a Config with Java zero values: null text, colour 0, size 0, interval
        // 0.
        if (param == null) {
            return config;
        }
        try {
            // Any JSON failure returns a fresh Config with zero values, not the opt defaults below
            // (14, 250, white).
            JSONObject jsonObject = new JSONObject(param.toString());
            config.text = jsonObject.optString("text");
            try {
                // A missing key gives "#FFFFFF"; an unparsable colour string falls back to white.
                config.textColor = Color.parseColor(jsonObject.optString("textColor", "#FFFFFF"));
            } catch (Exception e) {
                config.textColor = Color.WHITE;
            }
            config.fontSize = jsonObject.optInt("fontSize", 14);
            config.timeInterval = jsonObject.optLong("timeInterval", 250L);
            config.countdown = jsonObject.optInt("countdown", 0);
        } catch (Exception ignore) {
            return new Config();
        }
        return config;
    }

    private void setConfig(Config config) {
        // Every field is pushed on each call, so the overlay always reflects the whole Config.
        Teleprompter teleprompter = Teleprompter.getInstance(reactContext);
        teleprompter.setText(config.text);
        teleprompter.setTextColor(config.textColor);
        teleprompter.setTextSize(config.fontSize);
        teleprompter.setTimeInterval(config.timeInterval);
        teleprompter.setCountdown(config.countdown);
        Teleprompter.setCallback(this);
    }

    private boolean isTeleprompterScheme(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        return "teleprompter".equals(data.getScheme()) && reactContext.getPackageName().equals(data.getHost());
    }

    /**
     * Plain holder; fields not set by parseParams keep Java defaults.
     */
    private static class Config {
        String text;
        int textColor;
        int fontSize;
        long timeInterval;
        int countdown;
    }
}
