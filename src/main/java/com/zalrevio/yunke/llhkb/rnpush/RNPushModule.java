/*
 * Bridges a push SDK singleton to React Native under the name returned by getName. JS calls the
 * @ReactMethod methods to read token bind info, set or clear the badge, request and check
 * notification permission, and open the system notification settings. Push data reaches JS two
 * ways: pass-through messages via onPassThrough, and notification taps whose mic_scheme .../push
 * URI is caught in addEventListener (launch intent) or onNewIntent (later intents). Each result
 * goes both to the one-shot eventCallback and out as a YKPushNotificationEvent device event.
 */
package com.zalrevio.yunke.llhkb.rnpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.zalrevio.push.OnPassThroughListener;
import com.zalrevio.push.OnTokenListener;
import com.zalrevio.push.Push;
import com.zalrevio.push.common.PushChannel;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RNPushModule extends ReactContextBaseJavaModule implements OnPassThroughListener, ActivityEventListener, LifecycleEventListener {
    /**
     * Static, so it holds the context of the most recently built module and is shared by every
     * instance.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Set by addEventListener and cleared by answerEventCallback after one use; while it is null,
     * push data goes only to the device event.
     */
    private Callback eventCallback;
    private final Gson mGson;
    /**
     * Set by checkInit so its preference read happens at most once per module instance.
     */
    private boolean pushIsInit = false;

    public RNPushModule(ReactApplicationContext applicationContext) {
        super(applicationContext);
        reactContext = applicationContext;
        mGson = new Gson();
        // Activity events supply onNewIntent; lifecycle events supply onHostResume and
        // onHostDestroy.
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
        // Registered here and again in onHostResume, and removed in onHostDestroy; without the
        // removal, a destroyed module would keep receiving messages.
        Push.getInstance().addOnPassThroughListener(this);
    }

    @Override
    public void onHostDestroy() {
        Push.getInstance().removeOnPassThroughListener(this);
    }

    @Override
    public String getName() {
        // JS looks the module up in NativeModules by this name, so renaming it breaks every JS
        // caller.
        return "RNTYKPushNotificationManager";
    }

    /**
     * 获取推送绑定信息
     *
     * @param callback if success :
     *                 {
     *                 applicationId: string, //安卓：包名
     *                 manufacturer: string, //推送渠道
     *                 pushChannel: string, // 各推送渠道token的JSON
     *                 }
     *                 if error: 各推送渠道信息的JSON
     */
    @ReactMethod
    public void getBindInfo(final Callback callback) {
        // Runs the SDK init check before any token request is made.
        checkInit();
        Push.getInstance().getBindInfo(new OnTokenListener() {
            @Override
            public void onTokenSuccess(Map<PushChannel, String> pushTokenGroup) {
                try {
                    // On success, pushChannel carries the token map as a JSON string inside the
                    // outer JSON, so JS has to parse it a second time.
                    JSONObject object = new JSONObject();
                    object.put("applicationId", reactContext.getPackageName());
                    object.put("manufacturer", Push.getInstance().getPushManufacturer());
                    object.put("pushChannel", mGson.toJson(pushTokenGroup));
                    callback.invoke(object.toString());
                } catch (JSONException e) {
                    // On a JSON error the callback gets the exception text instead, so the string
                    // JS receives is not always JSON.
                    callback.invoke(e.toString());
                }
            }

            @Override
            public void onTokenError(Map<PushChannel, String> pushTokenGroup) {
                // The error result is the bare token-map JSON with no applicationId or
                // manufacturer, so JS can tell the two cases apart by those keys.
                callback.invoke(mGson.toJson(pushTokenGroup));
            }
        });
    }

    @ReactMethod
    public void addEventListener(final Callback callback) {
        // Only the latest callback is kept; a later call replaces the earlier one. A JS callback
        // may be invoked only once, so it answers the first message and later ones go only to
        // the event.
        eventCallback = callback;
        // Delivers a push intent that launched the activity before JS registered, if an
        // activity is current.
        Intent intent = reactContext.getCurrentActivity() == null ? null : reactContext.getCurrentActivity().getIntent();
        if (isPushScheme(intent)) {
            dispatchIntent(intent);
            // Clearing the intent stops a second addEventListener call from delivering the same
            // tap again.
            reactContext.getCurrentActivity().setIntent(null);
        }
    }

    @ReactMethod
    public void clearPushBadgeNumber() {
        // Sets the badge to 0 through the SDK, then cancels every notification this app has
        // posted; the null check covers a missing system service.
        Push.getInstance().setBadgeCount(0);
        NotificationManager notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @ReactMethod
    public void setPushBadgeNumber(int count, final Callback callback) {
        Push.getInstance().setBadgeCount(count);
        // Echoes the requested count, not a value read back from the SDK.
        callback.invoke(count);
    }

    /**
     * 请求通知权限
     *
     * @param callback 总是回调 0
     */
    @ReactMethod
    public void requestNotificationPermission(final Callback callback) {
        Push.getInstance().requestNotificationPermission(reactContext.getCurrentActivity());
        // Answers right after the request is made, before the user responds, so it says nothing
        // about the grant; isNotificationEnabled reports that.
        callback.invoke(0);
    }

    @ReactMethod
    public void isNotificationEnabled(Callback callback) {
        // Reflects the app-level notification switch, not the settings of single channels.
        boolean isEnabled = NotificationManagerCompat.from(reactContext).areNotificationsEnabled();
        callback.invoke(isEnabled);
    }

    /**
     * 跳转到通知设置页(兼容8.0版本)
     */
    @ReactMethod
    public void openNotificationSetting(Callback callback) {
        Intent intent = new Intent();
        // From API 26 the settings screen takes the package through EXTRA_APP_PACKAGE; the else
        // branch passes app_package and app_uid extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.getPackageName());
        } else { // 8.0 以下
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", reactContext.getPackageName());
            intent.putExtra("app_uid", reactContext.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // requireNonNull throws when no activity is current, and the callback is then not invoked.
        Objects.requireNonNull(reactContext.getCurrentActivity()).startActivity(intent);
        callback.invoke(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Taps that arrive while the activity is alive come here; intents that are not push links
        // are left as they are.
        if (isPushScheme(intent)) {
            dispatchIntent(intent);
            Objects.requireNonNull(reactContext.getCurrentActivity()).setIntent(null);
        }
    }

    /**
     * 包含推送 Scheme（mic_scheme://.../push）的 Intent
     *
     * @param intent Intent
     * @return 是否是推送 Scheme
     */
    private boolean isPushScheme(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        return "mic_scheme".equals(data.getScheme()) && "/push".equals(data.getPath());
    }

    /**
     * intent分发至eventCallback和rn端emit模式
     *
     * @param intent Intent
     */
    private void dispatchIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        try {
            String uriString = data.toString();
            int start = uriString.indexOf("$");
            int end = uriString.lastIndexOf("$");
            if (start > 0 && end > start) {
                uriString = uriString.substring(start + 1 ,end);
            }
            JSONObject jsonObject = new JSONObject(uriString);
            // The callback is answered before the emit, and both get the same re-serialised JSON
            // string.
            answerEventCallback(jsonObject.toString());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("YKPushNotificationEvent", jsonObject.toString());
        } catch (Exception e) {
            // The fallback builds an object from the query string and skips empty values: ?a=1&b=
            // gives {"a":"1"}, and a URI with no query gives {}.
            try {
                JSONObject jsonObject = new JSONObject();
                for (String queryParameterName : data.getQueryParameterNames()) {
                    String value = data.getQueryParameter(queryParameterName);
                    if (!TextUtils.isEmpty(value)) {
                        jsonObject.put(queryParameterName, value);
                    }
                }
                answerEventCallback(jsonObject.toString());
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("YKPushNotificationEvent", jsonObject.toString());
            } catch (JSONException jsonException) {
                // If this fails too, only the callback hears of it, as exception text; no event is
                // emitted.
                answerEventCallback(jsonException.toString());
            }
        }
    }

    @Override
    public void onPassThrough(String message) {
        // The message is forwarded exactly as received, without parsing.
        answerEventCallback(message);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("YKPushNotificationEvent", message);
    }

    /**
     * A JS callback may be invoked only once: it answers this result and is then let go.
     */
    private void answerEventCallback(String result) {
        if (eventCallback != null) eventCallback.invoke(result);
        eventCallback = null;
    }

    @Override
    public void onHostResume() {
        // Adds the listener again when a host resumes, after onHostDestroy may have removed it.
        Push.getInstance().addOnPassThroughListener(this);
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Reads the push_config preference file: Push.init runs only when allow_init is false, after
     * which allow_init is stored as true.
     */
    private void checkInit() {
        if (pushIsInit) {
            return;
        }
        SharedPreferences prefs = getReactApplicationContext().getSharedPreferences("push_config", Context.MODE_PRIVATE);
        boolean allowInit = prefs.getBoolean("allow_init", false);
        if (!allowInit) {
            Push.getInstance().init(reactContext);
            // apply writes to disk asynchronously, but later reads in this process see the new
            // value at once.
            prefs.edit().putBoolean("allow_init", true).apply();
        }
        pushIsInit = true;
    }
}
