/*
 * Drives the camera and the live-push engine from JavaScript through PushHelper's shared instance.
 * It covers engine setup, opening and closing the camera, mirroring, layout, beauty and shape
 * effects, green matting, keeping the screen on and stored push settings. Most methods first call
 * checkInit, which sets up the engine once per module and records that in a flag. Work that
 * touches the window is posted to the decor view's queue so it runs on that view's thread. Every
 * method answers through a callback with a result built by RNResultHelper, and the JSON-parsing
 * methods turn exceptions into error results that carry the exception message.
 */
package com.zalrevio.yunke.llhkb.rncamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zalrevio.yunke.lib_livecore.push.BasePushManager;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.lib_livecore.push.effect.ali.PushLaunchManager;
import com.zalrevio.yunke.lib_livecore.push.effect.huoshan.VeLiveSDKHelper;
import com.zalrevio.yunke.llhkb.RNResultHelper;

import org.json.JSONObject;

public class RNCameraManagerModule extends ReactContextBaseJavaModule {

    /**
     * Effect kinds passed to beautyControl as its first argument: setBeauty uses TYPE_BEAUTY and
     * setFilter uses TYPE_FILTER.
     */
    public static final int TYPE_BEAUTY = 0;
    public static final int TYPE_FILTER = 1;

    /**
     * 是否初始化过PushHelper
     */
    private boolean pushHelperIsInit = false;
    private final ReactApplicationContext mCallerContext;
    /**
     * Created on the first setPushConfig call and reused by later ones.
     */
    private SharedPreferences.Editor edit;

    public RNCameraManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mCallerContext = reactContext;
    }

    @ReactMethod
    public void init(ReadableMap readableMap, Callback successResult) {
        try {
            JSONObject jsonObject = new JSONObject(readableMap.toString());
            // A missing pushEngineType selects the huoshan engine. The type is set before
            // checkInit, and checkInit's first run sets the push type itself before it picks an
            // engine.
            PushHelper.setPushType(jsonObject.optInt("pushEngineType", PushHelper.PUSH_TYPE_HUOSHAN));
            checkInit();
            // effectType is required: getInt throws when the key is missing or not numeric, and
            // the catch turns that into an error result.
            int effectType = jsonObject.getInt("effectType");
            PushHelper.getInstance().initEffect(effectType, mCallerContext);
            successResult.invoke(RNResultHelper.getSuccessResult());
        } catch (Exception e) {
            successResult.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void openCamera(int position, Callback successResult) {
        checkInit();
        // checkInit runs before this check, so the engine is set up even when no activity is
        // available.
        if (getCurrentActivity() == null) {
            successResult.invoke(RNResultHelper.getErrorResult("window 为空"));
            return;
        }
        // 通过decorView的消息队列打开摄像头
        getCurrentActivity().getWindow().getDecorView().post(() -> PushHelper.getInstance().openCamera(position));
        // 延时1秒后回调
        getCurrentActivity().getWindow().getDecorView().postDelayed(() -> successResult.invoke(RNResultHelper.getSuccessResult()), 1000L);
    }

    @ReactMethod
    public void closeCamera(Callback successResult) {
        checkInit();
        PushHelper.getInstance().closeCamera();
        Log.e("TAG", "closeCamera() called with: successCallback = [" + successResult + "]");
        successResult.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    public void switchCamera(int cameraPosition, Callback successResult) {
        checkInit();
        PushHelper.getInstance().switchCamera(cameraPosition);
        successResult.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    public void setCameraVisibility(boolean visible, Callback successResult) {
        checkInit();
        // A false return becomes an error result with an empty message.
        boolean result = PushHelper.getInstance().setViewVisibility(visible);
        successResult.invoke(result ? RNResultHelper.getSuccessResult() : RNResultHelper.getErrorResult(""));
    }

    @ReactMethod
    public void setMirror(int type, Callback successResult) {
        checkInit();
        // Only 1 turns mirroring on; any other value, such as 0 or 2, turns it off.
        if (type == 1) PushHelper.getInstance().setMirror();
        else PushHelper.getInstance().closeMirror();
        successResult.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    public void updateLayout(ReadableMap readableMap, Callback successResult) {
        try {
            checkInit();
            JSONObject jsonObject = new JSONObject(readableMap.toString());
            // A missing x or y reads as 0. Width and height default to 1, zOrder to 1 and
            // renderMode to 0.
            MixVideoBean mix = new MixVideoBean(0,
                    (float) jsonObject.optDouble("x", 0),
                    (float) jsonObject.optDouble("y", 0),
                    (float) jsonObject.optDouble("width", 1),
                    (float) jsonObject.optDouble("height", 1),
                    jsonObject.optInt("zOrder", 1),
                    jsonObject.optInt("renderMode", 0),
                    null);
            // The first MixVideoBean argument is fixed at 0 and the last at null. A false return
            // from the update becomes an error result.
            boolean result = PushHelper.getInstance().updateOriginVideoStream(mix);
            successResult.invoke(result ? RNResultHelper.getSuccessResult() : RNResultHelper.getErrorResult(""));
        } catch (Exception e) {
            successResult.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void setScreenOn(boolean keep, Callback successResult) {
        checkInit();
        Activity activity = getCurrentActivity();
        if (activity == null) {
            successResult.invoke(RNResultHelper.getErrorResult("未知异常"));
            return;
        }
        // 在decorView的消息队列中设置屏幕常亮
        activity.getWindow().getDecorView().post(() -> {
            if (keep) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        });
        // The reply is sent right away, before the posted flag change has run.
        successResult.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    public void setFilter(ReadableMap readableMap, Callback successResult) {
        setCameraEffect(readableMap, successResult, TYPE_FILTER);
    }

    @ReactMethod
    public void setBeauty(ReadableMap readableMap, Callback successResult) {
        setCameraEffect(readableMap, successResult, TYPE_BEAUTY);
    }

    @ReactMethod
    public void setShapeBeautify(ReadableMap readableMap, Callback successResult) {
        setCameraShapeEffect(readableMap, successResult);
    }

    @ReactMethod
    public void openGreenMatting(Callback successResult) {
        // Unlike most methods, this one skips checkInit. A return of -1 is the only value reported
        // as an error.
        int result = PushHelper.getInstance().startMatting();
        successResult.invoke(result == -1 ? RNResultHelper.getErrorResult("camara not open yet or not init") : RNResultHelper.getSuccessResult());
    }


    @ReactMethod
    public void closeGreenMatting(Callback successResult) {
        PushHelper.getInstance().closeMatting();
        successResult.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    public void setPushConfig(ReadableMap readableMap, Callback successResult) {
        try {
            JSONObject jsonObject = new JSONObject(readableMap.toString());
            // Each missing key falls back to the matching BasePushManager default, so an empty map
            // stores every default.
            int mixBitrate = jsonObject.optInt("mixBitrate", BasePushManager.CAPTURE_MIX_BITRATE);
            int minBitrate = jsonObject.optInt("minBitrate", BasePushManager.CAPTURE_MIN_BITRATE);
            int defaultBitrate = jsonObject.optInt("defaultBitrate", BasePushManager.CAPTURE_DEFAULT_BITRATE);
            int fps = jsonObject.optInt("fps", BasePushManager.CAPTURE_FPS);
            int width = jsonObject.optInt("width", BasePushManager.CAPTURE_WIDTH);
            int height = jsonObject.optInt("height", BasePushManager.CAPTURE_HEIGHT);
            // The JSON key is spelled audioSimpleRate, while the stored key is
            // CAPTURE_AUDIO_SAMPLE_RATE.
            int audioSimpleRate = jsonObject.optInt("audioSimpleRate", BasePushManager.CAPTURE_AUDIO_SAMPLE_RATE);
            int audioChannel = jsonObject.optInt("audioChannel", BasePushManager.CAPTURE_AUDIO_CHANNEL);
            if (edit == null) {
                // The settings go to the app-private preferences file push_config.
                edit = mCallerContext.getSharedPreferences("push_config", Context.MODE_PRIVATE).edit();
            }
            edit.putInt("CAPTURE_DEFAULT_BITRATE", defaultBitrate);
            edit.putInt("CAPTURE_MIX_BITRATE", mixBitrate);
            edit.putInt("CAPTURE_MIN_BITRATE", minBitrate);
            edit.putInt("CAPTURE_FPS", fps);
            edit.putInt("CAPTURE_WIDTH", width);
            edit.putInt("CAPTURE_HEIGHT", height);
            edit.putInt("CAPTURE_AUDIO_SAMPLE_RATE", audioSimpleRate);
            edit.putInt("CAPTURE_AUDIO_CHANNEL", audioChannel);
            // apply writes to disk in the background, so success is reported before the values are
            // saved there.
            edit.apply();
            successResult.invoke(RNResultHelper.getSuccessResult());
        } catch (Exception e) {
            successResult.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return "RNTYKCameraManager";
    }

    /**
     * Reads type and value from the nested shapeBeautifyParam object; a missing type reads as 0
     * and a missing value as NaN. A negative result from setYKEffectTypeAndOpen becomes an error
     * result.
     */
    public void setCameraShapeEffect(ReadableMap readableMap, Callback successResult) {
        try {
            checkInit();
            JSONObject jsonObject = new JSONObject(readableMap.toString());
            JSONObject params = jsonObject.optJSONObject("shapeBeautifyParam");
            if (params == null) {
                successResult.invoke(RNResultHelper.getErrorResult("shapeBeautifyParam异常"));
                return;
            }
            int type = params.optInt("type");
            double value = params.optDouble("value");
            if (PushHelper.getInstance().setYKEffectTypeAndOpen(type, (float) value) < 0) {
                successResult.invoke(RNResultHelper.getErrorResult("异常"));
                return;
            }
            successResult.invoke(RNResultHelper.getSuccessResult());
        } catch (Exception e) {
            successResult.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    /**
     * Reads its input from the nested beautyParam object. The type argument chooses beauty or
     * filter, and the nested type picks the part to change. A missing part reads as 0 and a
     * missing value as NaN.
     */
    public void setCameraEffect(ReadableMap readableMap, Callback successResult, int type) {
        try {
            checkInit();
            JSONObject jsonObject = new JSONObject(readableMap.toString());
            JSONObject params = jsonObject.optJSONObject("beautyParam");
            if (params == null) {
                successResult.invoke(RNResultHelper.getErrorResult("beautyParam异常"));
                return;
            }
            int part = params.optInt("type");
            double value = params.optDouble("value");
            String result = PushHelper.getInstance().beautyControl(type, part, (float) value);
            // The helper's answer goes through getSuccessResult as the code rather than becoming an
            // error result.
            successResult.invoke(RNResultHelper.getSuccessResult(result));
        } catch (Exception e) {
            successResult.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    /**
     * Synchronized so that concurrent bridge calls set up the engine only once. The flag is set
     * before any work, so if setup throws, later calls do not retry it.
     */
    private synchronized void checkInit() {
        if (pushHelperIsInit) {
            return;
        }
        pushHelperIsInit = true;
        PushHelper.setPushType(PushHelper.PUSH_TYPE_HUOSHAN);
        //初始化推流引擎
        if (PushHelper.getPushType() == PushHelper.PUSH_TYPE_ALI) {
            SharedPreferences alipushPreference = mCallerContext.getSharedPreferences("ali_pusher", Context.MODE_PRIVATE);
            String enableInitAliPusher = "allow_init";
            if (!alipushPreference.getBoolean(enableInitAliPusher, false)) {
                alipushPreference.edit().putBoolean(enableInitAliPusher, true).apply();
                PushLaunchManager.launch4All(mCallerContext);
            }
        } else if (PushHelper.getPushType() == PushHelper.PUSH_TYPE_HUOSHAN) {
            SharedPreferences alipushPreference = mCallerContext.getSharedPreferences("ttsdk_config", Context.MODE_PRIVATE);
            String enableInitAliPusher = "allow_init";
            if (!alipushPreference.getBoolean(enableInitAliPusher, false)) {
                alipushPreference.edit().putBoolean(enableInitAliPusher, true).apply();
                VeLiveSDKHelper.initTTSDK(mCallerContext, "YOUR_TTSDK_APP_ID", "YOUR_TTSDK_LICENSE.lic", "YOUR_TTSDK_LICENSE_BAG.licbag");
            }
        }
        // PushHelper's init runs on the first checkInit of each module, whatever the preference
        // flags say.
        PushHelper.getInstance().init(mCallerContext);
    }
}
