/*
 * Exposes the live push engine to React Native JavaScript under one native module: each bridge
 * method reads its options as JSON, calls the shared PushHelper singleton and answers its JS
 * callback with a JSON string made by RNResultHelper or by hand. The module also registers itself
 * as the push statistics observer in startPush and as a lifecycle listener in its constructor, and
 * forwards engine and audio events to JS as "YKLiveEvent" maps told apart by an integer "type".
 * Audio streams are tracked in a map from stream id to a PlayAudioHandleQueue, which
 * addAudioStream fills, mixAudio feeds, removeAudioStream empties and the host pause and resume
 * callbacks pause and resume as a group.
 */
package com.zalrevio.yunke.llhkb.rnlivemanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrevio.yunke.lib_livecore.media.PlayAudioHandleQueue;
import com.zalrevio.yunke.lib_livecore.push.BasePushManager;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.llhkb.RNResultHelper;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both observer roles feed the same sendEvent path, so every engine callback and audio queue event
 * reaches JS on the single "YKLiveEvent" channel.
 */
public class RNLiveManagerModule extends ReactContextBaseJavaModule implements BasePushManager.PusherStatisticsObserver, LifecycleEventListener {

    private final ReactApplicationContext reactContext;
    String pushUrl;
    /**
     * Keyed by the stream id that PushHelper.addAudio returns; a concurrent map because it is
     * written from bridge calls and from stopQueue completions and iterated in the lifecycle
     * callbacks.
     */
    private final Map<Integer, PlayAudioHandleQueue> audioHandleQueueMap;

    public RNLiveManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        audioHandleQueueMap = new ConcurrentHashMap<>();
        // Without this registration onHostPause and onHostResume would never run, and camera, push
        // and audio queues would keep going while the app is in the background.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        // The name JavaScript uses to look this module up in NativeModules.
        return "RNTYKLiveManager";
    }

    @ReactMethod
    public void startPush(ReadableMap options, Callback callback) {
        try {
            // The observer is set before the push starts, so statistics, errors and status changes
            // from this push are delivered to this module.
            PushHelper.getInstance().setObserver(this);
            JSONObject jsonObject = new JSONObject(options.toString());
            // optString gives an empty string when the key is missing, so a missing and an empty
            // pushUrl both end here with a plain error string rather than an RNResultHelper
            // result.
            String pushUrl = jsonObject.optString("pushUrl");
            if (TextUtils.isEmpty(pushUrl)) {
                callback.invoke("pushUrl is null");
                return;
            }
            JSONObject originVideoStreamLayout = jsonObject.optJSONObject("originVideoStreamLayout");
            MixVideoBean videoBean = null;
            // With no layout given, the camera fills the whole frame: origin 0,0, size 1 by 1,
            // zOrder 1.
            if (originVideoStreamLayout == null) {
                videoBean = new MixVideoBean(MixVideoBean.TYPE_CAMERA, 0F, 0F, 1F, 1F, 1);
            } else {
                videoBean = new MixVideoBean(MixVideoBean.TYPE_CAMERA, (float) originVideoStreamLayout.optDouble("x", 0), (float) originVideoStreamLayout.optDouble("y", 0), (float) originVideoStreamLayout.optDouble("width", 1), (float) originVideoStreamLayout.optDouble("height", 1), originVideoStreamLayout.optInt("zOrder", 1), originVideoStreamLayout.optInt("renderMode", 0), null);
            }
            // The JS callback is answered from the addStream completion, not after startPush. The
            // streamId in it is the one PushHelper assigned to the origin video stream; a failed
            // add is answered with an error.
            PushHelper.getInstance().addStream(videoBean, (succ, msg, id) -> {
                callback.invoke(succ ? "{\"code\":0,\"streamId\":" + id + "}" : RNResultHelper.getErrorResult(msg));
            });

            // The origin camera stream is added before startPush is called, so the push starts
            // with that stream already requested.
            PushHelper.getInstance().startPush(pushUrl);
        } catch (Exception e) {
            // Any exception, including a malformed options string, is reported through the same
            // callback, so on this path the callback is answered here and not by the addStream
            // completion.
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void stopPush(Callback promise) {
        PushHelper.getInstance().stopPush();
        promise.invoke(RNResultHelper.getSuccessResult());
    }


    /**
     * Adds a non-camera stream, such as a picture, to the mix and answers with the new stream id
     * once PushHelper reports the add.
     */
    @ReactMethod
    public void addStream(ReadableMap options, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject(options.toString());
            // optInt returns 0 when streamType is missing, so the check below decides whether a
            // missing type is accepted.
            int type = jsonObject.optInt("streamType");
            // The camera stream is only created by startPush; a camera type here is refused before
            // anything is added.
            if (type == MixVideoBean.TYPE_CAMERA) {
                callback.invoke(RNResultHelper.getErrorResult("type error"));
                return;
            }
            String imgURL = jsonObject.optString("imgURL");
            JSONObject streamLayout = jsonObject.optJSONObject("streamLayout");
            MixVideoBean videoBean = null;
            if (streamLayout == null) {
                videoBean = new MixVideoBean(type, 0F, 0F, 1F, 1F, 1, imgURL);
            } else {
                // A missing x or y defaults to 0, width and height to 1, zOrder to 1 and
                // renderMode to 0.
                videoBean = new MixVideoBean(type, (float) streamLayout.optDouble("x", 0), (float) streamLayout.optDouble("y", 0), (float) streamLayout.optDouble("width", 1), (float) streamLayout.optDouble("height", 1), streamLayout.optInt("zOrder", 1), streamLayout.optInt("renderMode", 0), imgURL);
            }
            PushHelper.getInstance().addStream(videoBean, (succ, msg, id) -> {
                String ret;
                if(succ){
                    ret = "{\"code\":\"0\",\"streamId\":"+id+"}";
                }else{
                    ret = RNResultHelper.getErrorResult(msg);
                    Log.e("TAG", "addStream()异常："+ret);
                }
                callback.invoke(ret);
            });

        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void removeStream(Integer id, Callback promise) {
        // The callback gets success or an error with an empty message depending only on the
        // boolean PushHelper returns for this id.
        boolean b = PushHelper.getInstance().removeStream(id);
        promise.invoke(b ? RNResultHelper.getSuccessResult() : RNResultHelper.getErrorResult(""));
    }

    @ReactMethod
    public void removeAllPicStream(Callback promise) {
        PushHelper.getInstance().removeAllPicStream();
        promise.invoke(RNResultHelper.getSuccessResult());
    }

    /**
     * Answers with the status bar height in dp as a string status result, or an empty error when
     * no activity is attached.
     */
    @ReactMethod
    public void getStatusSize(Callback promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.invoke(RNResultHelper.getErrorResult(""));
            return;
        }
        try {
            double height = getStatusBarHeightInDp(activity);
            promise.invoke(RNResultHelper.getStatusResult(String.valueOf(height)));
        } catch (Exception e) {
            promise.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    /**
     * Answers with "width,height" in dp, both as Double text, for example
     * "392.72727272727275,850.9090909090909".
     */
    @ReactMethod
    public void getScreenSize(Callback promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.invoke(RNResultHelper.getErrorResult(""));
            return;
        }
        Pair<Double, Double> screenSize = getScreenSize(activity);
        promise.invoke(RNResultHelper.getStatusResult(String.valueOf(screenSize.first) + "," + String.valueOf(screenSize.second)));
    }

    /**
     * 获取状态栏高度
     */
    private double getStatusBarHeightInDp(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int pxHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return pxHeight / metrics.density;
    }

    /**
     * Pixel size comes from the default display's metrics and is divided by the resource density.
     * Example: 1080 by 2340 px at density 2.75 gives about 392.7 by 850.9 dp.
     */
    public Pair<Double, Double> getScreenSize(Context context) {
        //  获取屏幕的宽和高（dp）
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // 屏幕的宽（像素）
        int screenWidthPix = displayMetrics.widthPixels;
        // 屏幕高（像素）
        int screenHeightPix = displayMetrics.heightPixels;
        // 屏幕密度
        float widthDensity = context.getResources().getDisplayMetrics().density;
        // 屏幕密度
        float heightDensity = context.getResources().getDisplayMetrics().density;
        return new Pair<>((double) (screenWidthPix / widthDensity), (double) (screenHeightPix / heightDensity));
    }

    @ReactMethod
    public void updateStreamLayout(Integer id, ReadableMap options, Callback promise) {
        try {
            JSONObject streamLayout = new JSONObject(options.toString());
            // Only the layout counts for an update, so the stream type is passed as 0 and no image
            // URL is given. Missing x or y become 0, as in addStream.
            MixVideoBean videoBean = new MixVideoBean(0, (float) streamLayout.optDouble("x", 0), (float) streamLayout.optDouble("y", 0), (float) streamLayout.optDouble("width", 1), (float) streamLayout.optDouble("height", 1), streamLayout.optInt("zOrder", 1), streamLayout.optInt("renderMode", 0), null);
            // Whether an unknown id fails is decided by PushHelper; its boolean alone picks
            // success or an empty error.
            boolean success = PushHelper.getInstance().updateStream(id, videoBean);
            promise.invoke(success ? RNResultHelper.getSuccessResult() : RNResultHelper.getErrorResult(""));
        } catch (Exception e) {
            promise.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void isMute(Callback promise) {
        boolean mute = PushHelper.getInstance().isMute();
        promise.invoke(RNResultHelper.getStatusResult(mute ? "1" : "0"));
    }

    @ReactMethod
    public void setMute(Boolean isMute, Callback promise) {
        PushHelper.getInstance().setMute(isMute);
        promise.invoke(RNResultHelper.getSuccessResult());
    }

    private void test() {
        ViewGroup decorView = (ViewGroup) reactContext.getCurrentActivity().getWindow().getDecorView();
        decorView.postDelayed(() -> {

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(250, 150);
            ViewGroup.MarginLayoutParams layoutParams2 = new ViewGroup.MarginLayoutParams(250, 150);

            layoutParams2.topMargin = 350;

            layoutParams.topMargin = 150;

            Button b = new Button(reactContext);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushHelper.getInstance().restartPush();
                }
            });

            b.setText("restartpush");

            Button b2 = new Button(reactContext);
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PushHelper.getInstance().updateVideoEncoderConfiguration(3,3000,1000,3000,25);
                }
            });

            b2.setText("updateVideoEncoderConfiguration");

            decorView.addView(b, layoutParams);
            decorView.addView(b2, layoutParams2);
                },
                // 设置延迟时间，单位是毫秒
                1000);


    }

    /**
     * Replaces the image of an existing stream with a new URL, answering with the boolean result
     * of the swap.
     */
    @ReactMethod
    public void updateStreamRes(Integer id, ReadableMap options, Callback promise) {
        try {
            JSONObject obj = new JSONObject(options.toString());
            int type = obj.optInt("streamType");
            // Only streamType 0 has its image replaced, through updateStreamPic; other types are
            // answered with an error.
            if (type == MixVideoBean.TYPE_PIC) {
                String newURL = obj.optString("imgURL");
                promise.invoke(PushHelper.getInstance().updateStreamPic(id, newURL) ? RNResultHelper.getSuccessResult() : RNResultHelper.getErrorResult(""));

            } else {
                promise.invoke(RNResultHelper.getErrorResult("type error"));
            }
        } catch (Exception e) {
            promise.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    /**
     * Restarts the camera by pausing it and reopening it 100 ms later on the main thread through
     * the decor view; the JS callback is answered only after the reopen call.
     */
    @ReactMethod
    public void refreshCamera(Callback promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.invoke(RNResultHelper.getErrorResult(""));
            return;
        }
        PushHelper.getInstance().pauseCamera();
        activity.getWindow().getDecorView().postDelayed(() -> {
            PushHelper.getInstance().openCamera();
            promise.invoke(RNResultHelper.getSuccessResult());
        }, 100);

    }

    @ReactMethod
    public void getPushVideoEncodeConfig(Callback callback) {
        try {
            // A null configuration from PushHelper is answered with an error; otherwise the reply
            // is {"code":0,"config":{...}} holding the engine's object unchanged.
            JSONObject jsonObject = PushHelper.getInstance().getVideoEncoderConfiguration();
            if (jsonObject == null) {
                callback.invoke(RNResultHelper.getErrorResult("unkown error"));
                return;
            }

            JSONObject result = new JSONObject();
            result.put("code", 0);
            result.put("config", jsonObject);
            // Only the success reply is guarded against a null callback; the error paths above and
            // below call it directly.
            if (null != callback) {
                callback.invoke(result.toString());
            }
        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));

        }
    }

    @ReactMethod
    public void restartPush(Callback callback) {

        try {
            // Success is reported as soon as restartPush returns; any failure surfaces only as a
            // thrown exception.
            PushHelper.getInstance().restartPush();
            if (null != callback) {
                callback.invoke(RNResultHelper.getSuccessResult());
            }
        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));

        }
    }

    @ReactMethod
    public void updatePushVideoEncoderConfig(ReadableMap options, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject(options.toString());
            // Each key that is missing falls back to its BasePushManager default, so JS may send
            // only the values it wants to change; the five values are then passed in the order
            // resolution, bitrate, min bitrate, max bitrate, fps.
            int resolution = jsonObject.optInt("resolution", BasePushManager.VIDEO_RESOLUTION_TYPE_1080P);
            int bitrate = jsonObject.optInt("bitrate", BasePushManager.CAPTURE_DEFAULT_BITRATE);
            int minBitrate = jsonObject.optInt("minBitrate", BasePushManager.CAPTURE_MIN_BITRATE);
            int maxBitrate = jsonObject.optInt("maxBitrate", BasePushManager.CAPTURE_MIX_BITRATE);
            int fps = jsonObject.optInt("fps", BasePushManager.CAPTURE_FPS);
            PushHelper.getInstance().updateVideoEncoderConfiguration(resolution, bitrate, minBitrate, maxBitrate, fps);
            callback.invoke(RNResultHelper.getSuccessResult());
        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void addAudioStream(ReadableMap options, Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject(options.toString());
            // Volume defaults to 5, and playAndPush is true only for the exact string "1", which
            // is also the default; "0", "true" or any other text make it false.
            int volume = jsonObject.optInt("volume", 5);
            String playAndPush = jsonObject.optString("playAndPush", "1");
            // The id returned here becomes both the streamId in the reply and the map key that
            // mixAudio and removeAudioStream look up.
            int id = PushHelper.getInstance().addAudio(volume, TextUtils.equals(playAndPush, "1"));
            String successResult = "{\"code\":\"0\",\"streamId\":" + id + "}";
            // The queue passes each decoded frame straight to the push engine for this stream and
            // turns per-file failures and completions into JS events.
            PlayAudioHandleQueue handleQueue = new PlayAudioHandleQueue(id, new PlayAudioHandleQueue.AudioDateCallBack() {
                @Override
                public void audioFrame(ByteBuffer data, int sampleRate, int channelCount, int streamId) {
                    PushHelper.getInstance().sendAudioFrame(sampleRate, channelCount, streamId, data);
                }

                @Override
                public void error(String path, String errorDescriotion) {
                    WritableMap writableMap = Arguments.createMap();
                    // Event type 9 marks an audio file that failed to play, with its path and
                    // message.
                    writableMap.putInt("type", 9);
                    writableMap.putString("path", path);
                    writableMap.putString("msg", errorDescriotion);
                    sendEvent(writableMap);
                }

                @Override
                public void singleFinishSignal(String path, int handledAudioIndex) {
                    WritableMap writableMap = Arguments.createMap();
                    // Event type 8 marks that one queued audio file finished, identified by its
                    // path.
                    writableMap.putInt("type", 8);
                    writableMap.putString("path", path);
                    sendEvent(writableMap);

                }

                @Override
                public void needNextAudio(int id, int index) {

                }
            });
            // A second queue returned under an id already in the map replaces the earlier entry.
            audioHandleQueueMap.put(id, handleQueue);
            callback.invoke(successResult);


        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));

        }
    }

    /**
     * Not annotated for the bridge; it calls the three-argument form with 0, so removeNext is
     * false.
     */
    public void removeAudioStream(Integer id, Callback callback) {
        removeAudioStream(id, 0, callback);
    }

    @ReactMethod
    public void removeAudioStream(Integer id, Integer onlyRemoveCurrent, Callback callback) {
        // removeNext is true only when onlyRemoveCurrent is exactly 1, and the two-argument
        // overload passes 0. JS reaches only this overload, as the bridge takes one method per
        // name. The Integer is unboxed here, so it must not be null.
        boolean removeNext = (1 == onlyRemoveCurrent);
        PlayAudioHandleQueue playAudioHandleQueue = audioHandleQueueMap.get(id);
        if (playAudioHandleQueue != null) {
            // The map entry, the engine stream and the callback are all handled inside the
            // stopQueue completion, so JS hears success only after the queue has stopped, and the
            // value handed to the completion is what is removed from both the map and the engine.
            playAudioHandleQueue.stopQueue(removeNext, (handledAudioIndex) -> {
                audioHandleQueueMap.remove(handledAudioIndex);
                PushHelper.getInstance().removeAudioStream(handledAudioIndex);
                callback.invoke(RNResultHelper.getSuccessResult());
            });
        } else {
            // An id that addAudioStream never returned, or that was already removed, is refused
            // without touching the engine.
            callback.invoke(RNResultHelper.getErrorResult("id not exist"));
        }

    }

    /**
     * Appends audio file paths to an existing audio stream's queue, in array order.
     */
    @ReactMethod
    public void mixAudio(Integer id, ReadableMap map, Callback callback) {
        try {
            PlayAudioHandleQueue playAudioHandleQueue = audioHandleQueueMap.get(id);
            if (playAudioHandleQueue == null) {
                callback.invoke(RNResultHelper.getErrorResult("尚未添加音频流"));
                return;
            }
            JSONObject object = new JSONObject(map.toString());
            // getJSONArray throws when "paths" is missing or not an array, which the catch turns
            // into an error reply; an empty array succeeds and queues nothing.
            JSONArray paths = object.getJSONArray("paths");
            final int l = paths.length();
            for (int i = 0; i < l; i++) {
                playAudioHandleQueue.addTask(paths.getString(i));
            }
            callback.invoke(RNResultHelper.getSuccessResult());
        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }

    }

    @ReactMethod
    public void getVideoCodecType(Callback callback) {
        // With a null callback nothing is asked of PushHelper at all.
        if (callback != null) {
            try {
                callback.invoke(RNResultHelper.getVideoCodecType(PushHelper.getInstance().getVideoCodecType()));
            } catch (Exception e) {
                callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));
            }
        }
    }

    @ReactMethod
    public void reconnectPush(Callback callback) {
        try {
            // The reconnect result is only reported when a callback is given; false becomes an
            // error with an empty message.
            boolean b = PushHelper.getInstance().reconnectPush();
            if (callback != null) {
                callback.invoke(b ? RNResultHelper.getSuccessResult() : RNResultHelper.getErrorResult(""));
            }
        } catch (Exception e) {
            callback.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }


    @Override
    public void onStatistics(String statistics) {
        WritableMap writableMap = Arguments.createMap();
        // Event type 0 carries the engine's statistics string as given, together with the push
        // engine type.
        writableMap.putInt("type", 0);
        writableMap.putInt("pushEngineType", PushHelper.getPushType());
        writableMap.putString("pushStatistics", statistics);
        sendEvent(writableMap);
    }


    /**
     * 推流失败
     *
     * @param errorCode    错误码
     * @param errorSubCode 错误码格式辅助说明
     * @param errorMsg     错误描述
     */
    @Override
    public void onError(int errorCode, int errorSubCode, String errorMsg) {
        WritableMap writableMap = Arguments.createMap();
        // Event type 5 carries the error as a JSON string in "err"; "desc" is left out when the
        // message is null or empty.
        writableMap.putInt("type", 5);
        writableMap.putInt("pushEngineType", PushHelper.getPushType());
        JSONObject obj = new JSONObject();
        try {

            obj.put("code", errorCode);
            obj.put("subCode", errorSubCode);
            if (!TextUtils.isEmpty(errorMsg)) {
                obj.put("desc", errorMsg);
            }

        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so no event is sent for that error.
            throw new RuntimeException(e);
        }
        writableMap.putString("err", obj.toString());
        sendEvent(writableMap);
    }

    /**
     * 推流状态变化
     *
     * @param pushStatus 推流状态
     */
    @Override
    public void onStatusChange(int pushStatus) {
        WritableMap writableMap = Arguments.createMap();
        // Event type 6 reports the engine's push status code as an int.
        writableMap.putInt("type", 6);
        writableMap.putInt("pushEngineType", PushHelper.getPushType());
        writableMap.putInt("pushStatus", pushStatus);
        sendEvent(writableMap);
    }

    @Override
    public void onNetworkQuality(int networkQuality) {
        WritableMap writableMap = Arguments.createMap();
        // Event type 7 reports the engine's network quality value as an int.
        writableMap.putInt("type", 7);
        writableMap.putInt("pushEngineType", PushHelper.getPushType());
        writableMap.putInt("networkQuality", networkQuality);
        sendEvent(writableMap);
    }

    /**
     * Every event the module sends goes through here to the JS device event emitter under the
     * single name "YKLiveEvent".
     */
    private void sendEvent(WritableMap event) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("YKLiveEvent", event);
    }

    @Override
    public void onHostResume() {
        // Without an activity the camera and push are restored at once and the audio queues are
        // not resumed; with one, the same steps and the queue resumes run together after a 1000 ms
        // delay on the main thread.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            PushHelper.openCameraIfInit();
            PushHelper.recoverPushIfInit();
            return;
        }
        activity.getWindow().getDecorView().postDelayed(() -> {
            PushHelper.openCameraIfInit();
            PushHelper.recoverPushIfInit();
            for (Map.Entry<Integer, PlayAudioHandleQueue> integerPlayAudioHandleQueueEntry : audioHandleQueueMap.entrySet()) {
                integerPlayAudioHandleQueueEntry.getValue().resumeTask();
            }
        }, 1000);
    }

    @Override
    public void onHostPause() {
        // Camera, push and every audio queue are paused at once, with no delay and whether or not
        // an activity is attached.
        PushHelper.pauseCameraIfInit();
        PushHelper.pausePushIfInit();
        for (Map.Entry<Integer, PlayAudioHandleQueue> integerPlayAudioHandleQueueEntry : audioHandleQueueMap.entrySet()) {
            integerPlayAudioHandleQueueEntry.getValue().pauseTask();
        }
    }


    @Override
    public void onHostDestroy() {
    }
}
