/*
 * Provides the shared base for live-stream pushers. Subclasses supply the engine through startInit
 * and the abstract push, mixing, audio, camera and recording methods. This class handles one-time
 * initialization, the capture defaults and the effect manager. initPush must run before initEffect
 * for the HS effect type, because that path needs getPusher() to return a non-null engine. Beauty,
 * shape, matting, frame processing and encoder updates are forwarded to baseEffectManager, and
 * each returns a fixed fallback when no manager has been created. Initialization and effect setup
 * lock on the instance.
 */
package com.zalrevio.yunke.lib_livecore.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.lib_livecore.push.effect.BaseEffectManager;
import com.zalrevio.yunke.lib_livecore.push.effect.ali.AliEffectManager;
import com.zalrevio.yunke.lib_livecore.push.effect.huoshan.HuoShanEffectManager;
import com.ss.avframework.live.VeLiveVideoFrame;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BasePushManager {

    /**
     * Capture defaults used when push_config has no stored value. initPush reads each key under
     * the same name as its constant.
     */
    public static final int CAPTURE_WIDTH = 1080;
    public static final int CAPTURE_HEIGHT = 1920;
    public static final int CAPTURE_FPS = 20;
    public static final int CAPTURE_DEFAULT_BITRATE = 3000;
    public static final int CAPTURE_MIX_BITRATE = 5000;
    /**
     * 1*1024 evaluates to 1024.
     */
    public static final int CAPTURE_MIN_BITRATE = 1*1024;
    public static final int CAPTURE_AUDIO_SAMPLE_RATE = 44100;
    public static final int CAPTURE_AUDIO_CHANNEL = 2;

    public static final int VIDEO_RESOLUTION_TYPE_360P = 0;
    public static final int VIDEO_RESOLUTION_TYPE_480P = 1;
    public static final int VIDEO_RESOLUTION_TYPE_540P = 2;
    public static final int VIDEO_RESOLUTION_TYPE_720P = 3;
    public static final int VIDEO_RESOLUTION_TYPE_1080P = 4;

    /**
     * Starting value of cameraID until a subclass assigns one.
     */
    public static final int CAMERA_DEFAULT_ID = -1;

    private Matrix matrix;
    protected Context context;
    protected BaseEffectManager baseEffectManager;

    /**
     * Volatile, so an observer set through setObserver on one thread is seen by reads on other
     * threads.
     */
    protected volatile PusherStatisticsObserver observer;
    protected volatile int cameraID = CAMERA_DEFAULT_ID;
    private int mixVideoLayoutID = -1;

    protected int sdkEffectType;
    protected boolean isInit = false;

    /**
     * Single-thread executor: tasks that subclasses submit run one at a time, in submission order.
     */
    protected final ExecutorService executorService = Executors.newSingleThreadExecutor();
    protected final Gson gson = new Gson();
    protected volatile String pushUrl;
    protected SharedPreferences sp;

    /**
     * Reads each setting from the private push_config preferences, falling back to the class
     * constants, then passes them to the full initPush. With nothing stored, the values are width
     * 1080, height 1920, fps 20, default bitrate 3000, minimum 1024 and mix 5000. The preferences
     * object is created once and reused on later calls.
     */
    public void initPush(Context context){
        if (sp == null) {
            sp = context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
        }
        int width = sp.getInt("CAPTURE_WIDTH", CAPTURE_WIDTH);
        int height = sp.getInt("CAPTURE_HEIGHT", CAPTURE_HEIGHT);
        int fps = sp.getInt("CAPTURE_FPS", CAPTURE_FPS);
        int CAPTURE_DEFAULT_BITRATE_Temp = sp.getInt("CAPTURE_DEFAULT_BITRATE", CAPTURE_DEFAULT_BITRATE);
        int CAPTURE_MIX_BITRATE_Temp = sp.getInt("CAPTURE_MIX_BITRATE", CAPTURE_MIX_BITRATE);
        int CAPTURE_MIN_BITRATE_Temp = sp.getInt("CAPTURE_MIN_BITRATE", CAPTURE_MIN_BITRATE);
        int CAPTURE_AUDIO_SAMPLE_RATE_Temp = sp.getInt("CAPTURE_AUDIO_SAMPLE_RATE", CAPTURE_AUDIO_SAMPLE_RATE);
        int CAPTURE_AUDIO_CHANNEL_Temp = sp.getInt("CAPTURE_AUDIO_CHANNEL", CAPTURE_AUDIO_CHANNEL);
        // The argument order differs from the read order: audio settings come before the bitrates,
        // and the minimum bitrate comes before the mix bitrate.
        initPush(context,
                width, height,
                fps,
                CAPTURE_AUDIO_SAMPLE_RATE_Temp,
                CAPTURE_AUDIO_CHANNEL_Temp,
                CAPTURE_DEFAULT_BITRATE_Temp,
                CAPTURE_MIN_BITRATE_Temp,
                CAPTURE_MIX_BITRATE_Temp);
    }

    public void initPush(Context context, int width, int height, int fps,
                         int sampleRate, int channel,
                         int defaultBitrate, int minBitrate, int mixBitrate) {
        // Locking on the instance makes the isInit check and startInit one step, so two threads
        // cannot both initialize.
        synchronized (BasePushManager.this) {
            // Once a start has succeeded, later calls return at once. New settings, including
            // values changed in push_config, are not applied to this instance.
            if(isInit){
                return;
            }

            // Stores the application context, while startInit still receives the context that was
            // passed in.
            this.context = context.getApplicationContext();
            int ret = startInit(context, width, height, fps, sampleRate,
                    channel, defaultBitrate, minBitrate, mixBitrate);
            // Only a non-negative result marks the manager initialized. A negative result leaves
            // isInit false, so a later initPush tries again.
            if(ret >= 0){
                isInit = true;
            }
        }
    }

    /**
     * Engine-specific setup. A negative return keeps the manager uninitialized.
     */
    public abstract int startInit(Context context, int width, int height, int fps,
                                    int sampleRate, int channel,
                                    int defaultBitrate, int minBitrate, int mixBitrate);


    /**
     * Creates the effect manager for the requested type and returns an empty string on success or
     * an error message. Asking for the type already active does nothing; asking for another type
     * releases the current manager first.
     */
    public String initEffect(int sdkEffectType, Context context){
        synchronized (BasePushManager.this){
            if(baseEffectManager != null){
                if(baseEffectManager.getFactoryType() == sdkEffectType){
                    //已经初始化，无需再初始化
                    return "";
                }
                baseEffectManager.release();
                baseEffectManager = null;
            }
            //初始化效果管理者
            this.sdkEffectType = sdkEffectType;
            // The HS manager is built on the engine's pusher object, so initPush must already have
            // created it. Any other type builds the Ali manager with no pusher.
            if(this.sdkEffectType == BaseEffectManager.HS_EFFECT){
                Object pusher = getPusher();
                if(pusher == null){
                    return "not init mLivePusher yet.call initPush() first";
                }
                baseEffectManager = new HuoShanEffectManager(pusher, context);
            }else {
                baseEffectManager = new AliEffectManager(null, context);
            }
            return "";
        }
    }

    /**
     * Runs a video frame through the effect manager. Returns 1 without touching the texture when
     * no manager exists; otherwise returns whatever the manager returns.
     */
    protected final int effectorProcess(int textureIn, int textureWidth, int textureHeight,
                                           float[] textureMatrix,
                                           int outTextureId, boolean isOES,
                                           VeLiveVideoFrame frame) {
        if(baseEffectManager == null){
            return 1;
        }
        return baseEffectManager.effectorProcess(textureIn, textureWidth,
          textureHeight, textureMatrix, outTextureId, isOES, frame);
    }

    /**
     * -1 means no effect manager has been created yet.
     */
    public int startMatting(){
        if(baseEffectManager == null){
            return -1;
        }
        return baseEffectManager.startMatting();
    }

    public void closeMatting(){
        if(baseEffectManager == null){
            return;
        }
        baseEffectManager.closeMatting();
    }


    public void setObserver(PusherStatisticsObserver observer) {
        this.observer = observer;
    }

    /**
     * Returns "not init" before initEffect has created a manager; otherwise returns the manager's
     * result string.
     */
    public String beautyControl(int bottom, int top, float ratio){
        if(baseEffectManager == null){
            return "not init";
        }
        return baseEffectManager.effectControl(bottom, top, ratio);
    }

    /**
     * Returns -1 when no effect manager exists.
     */
    public int shapeControl(int type, float ratio){
        if(baseEffectManager == null){
            return -1;
        }
        return baseEffectManager.shapeControl(type, ratio);
    }

    /**
     * Uses the fixed 1080x1920 constants, not values stored in push_config. The two rates are
     * passed as fps = 15 and bitrate = 2000.
     */
    public void startRecord(String absolutePath, LiveRecordingListener listener) {
        startRecord(absolutePath, CAPTURE_WIDTH, CAPTURE_HEIGHT, 15, 2000, listener);
    }

    /**
     * Encoder changes go only to the effect manager and are dropped without notice when none
     * exists.
     */
    public void updateVideoEncoderConfiguration(int resolutionType, int defaultBitrate, int minBitrate,
                                                int maxBitrate, int fps) {
        if(baseEffectManager == null){
            return;
        }
        baseEffectManager.updateVideoEncoderConfiguration(resolutionType, defaultBitrate, minBitrate,
          maxBitrate, fps);
    }

    /**
     * Callbacks a subclass can deliver through the observer field: statistics as JSON text, errors
     * with two codes and a message, status changes and network quality.
     */
    public interface PusherStatisticsObserver {
        int TYPE_STATISTICS_EVENT = 0;
        int TYPE_ERROR_EVENT = 5;
        int TYPE_STATUS_CHANGE_EVENT = 6;
        int TYPE_NETWORK_EVENT = 7;
        int TYPE_AUDIO_PLAY_EVENT = 8;
        int TYPE_AUDIO_PLAY_ERROR_EVENT = 9;

        void onStatistics(String json);

        void onError(int errorCode, int extraCode, String errorMsg);

        void onStatusChange(int status);

        void onNetworkQuality(int quality);
    }

    public interface LiveRecordingListener {
        void onFileRecordingStarted();

        void onFileRecordingStopped();

        void onFileRecordingError(int errorCode, String filePath);
    }

    /**
     * PushHelper adapts its own callback, which has the same parameters, to this type in
     * addStream.
     */
    public interface ResDownLoadCallback {
        void callback(boolean success, String filePath, int tempId);
    }

    public abstract JSONObject getVideoEncoderConfiguration();

    public abstract Object getPusher();

    public abstract void setRenderView(View view);

    public abstract boolean setViewVisibility(boolean visibility);

    public abstract void recoverPush();

    public abstract void startPush(String url);

    public abstract void restartPush();

    public abstract void pausePush();

    public abstract void stopPush();

    public abstract String getPushUrl();

    public abstract boolean isPushing();

    public abstract void setMute(boolean mute);

    public abstract boolean isMute();

    public abstract void setMirror();

    public abstract void closeMirror();

    public abstract void addStream(MixVideoBean streamInfo, ResDownLoadCallback callback);

    public abstract boolean removeStream(int tempId);

    public abstract void removeAllPicStream();

    public abstract int addAudio(int volume, boolean playAndPush);

    public abstract void sendAudioFrame(int sampleRate, int channel, int streamId, ByteBuffer data);

    public abstract boolean removeAudioStream(int tempId);

    public abstract void removeAudioAllStream();

    public abstract boolean updateStream(int tempId, MixVideoBean streamInfo);

    public abstract boolean updateOriginVideoStream(MixVideoBean streamInfo);

    public abstract boolean updateStreamPic(int tempId, String picUrl);

    public abstract boolean sendMixVideoFrame(int width, int height, ByteBuffer data, int streamId);

    public abstract boolean sendMixVideoFrame(int width, int height, int textureId, int streamId);

    /**
     * Default for engines that do not override it: logs the call and reports failure.
     */
    public boolean reconnectPush() {
        Log.e("TAG", "not support reconnectPush() called");
        return false;
    }

    /**
     * Default: logs the call and returns the string "0".
     */
    public String getVideoCodecType() {
        Log.e("TAG", "not support getVideoCodecType() called");
        return "0";
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onDestroy() {
    }

    public abstract void switchCamera(int cameraType);

    public abstract void openCamera();

    public abstract void openCamera(final int cameraType);

    public abstract void closeCamera();

    public abstract void pauseCamera();

    public abstract void startRecord(String absolutePath, int width, int height, int fps,
                                     int bitrate, LiveRecordingListener listener);
}
