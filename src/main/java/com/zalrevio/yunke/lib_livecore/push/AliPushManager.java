/*
 * Implements BasePushManager on top of the AlivcLivePusher SDK. startInit builds an
 * AlivcLivePushConfig from the requested size and frame rate, creates the pusher, registers three
 * listeners and installs a custom filter that routes frames through the shared effect manager.
 * openCamera starts the preview on the main thread, initialising first if needed. startPush,
 * pausePush, recoverPush and stopPush then drive the stream. The listeners turn SDK callbacks into
 * observer status codes, network quality values and JSON statistics, and they share the isConnect
 * flag to detect a recovered connection. Picture streams are downloaded with Glide, saved as PNG
 * files and added to the push as watermarks.
 */
package com.zalrevio.yunke.lib_livecore.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcEncodeModeEnum;
import com.alivc.live.pusher.AlivcEncodeType;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStatsInfo;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.AlivcVideoEncodeGopEnum;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.lib_livecore.push.effect.BaseEffectManager;
import com.zalrevio.yunke.lib_livecore.push.helper.MainThreadExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.joor.Reflect;
import org.json.JSONObject;

/**
 * 推流服务
 */
public class AliPushManager extends BasePushManager {
    private static final String TAG = "AliPushManager";

    /**
     * Retry budget for reconnectServer. It is decremented before the test, so from 3 the calls go
     * 2, 1 and 0, each scheduling a delayed restart. The fourth call reaches -1, reports error -7
     * and resets the budget to 3.
     */
    private int retryCount = 3;

    /**
     * Snapshot of the push state, serialised with gson and sent to the observer on every
     * statistics callback. getVideoEncoderConfiguration also reads it. Gson uses the field names
     * as JSON keys, so renaming a field changes the payload.
     */
    public static class PusherStatistics {
        public int videoEncodingWidth;
        public int videoEncodingHeight;
        public int videoCaptureFps;
        public int videoEncodeFps;
        public int videoUploadFps;
        public int videoLostRate;
        /**
         * targetBitrate and currentBitrate are filled only by onAdjustBitrate; every other field
         * comes from onPushStatistics.
         */
        public int targetBitrate;
        public int videoEncodeBitrate;
        public int videoUploadBitrate;
        public int currentBitrate;
        public float cpu;
        public float memory;
        public int totalTimesOfReconnect;
        public long totalDurationOfDroppingVideoFrames;
        public int totalTimesOfDisconnect;
        public long totalTimesOfDroppingVideoFrames;
        /**
         * Holds the toString of the AlivcEncodeType enum that the pusher reports as currently in
         * use.
         */
        public String codec;
    }

    /**
     * Kept after startInit because switchCamera compares its camera type to decide whether a
     * toggle is needed.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig;
    /**
     * Stays null until startInit succeeds; most public methods return early or report failure
     * while it is null.
     */
    private AlivcLivePusher mAlivcLivePusher;

    //推流统计信息
    private final PusherStatistics pusherStatistics = new PusherStatistics();

    /**
     * Starts true. It is set false by onConnectionLost, onReconnectFail and onConnectFail, and set
     * back to true only in onAdjustBitrate, which then reports STATUS_RECONNECT_SUCCESS.
     */
    private boolean isConnect = true;

    /**
     * openCamera casts this view to SurfaceView, so any other View type would throw
     * ClassCastException when the preview starts.
     */
    private View renderView;

    @Override
    public boolean setViewVisibility(boolean isVisible) {
        if (null == renderView) {
            return false;
        }

        // The change is posted to the main thread, so true means the change was scheduled, not
        // that it has already been applied.
        MainThreadExecutor.execute(() -> renderView.setVisibility(isVisible ? View.VISIBLE : View.GONE));

        return true;
    }

    public AliPushManager() {

    }

    /**
     * Returns -1 and builds nothing when cameraID is negative; otherwise it returns 0 after the
     * pusher is created. Of the parameters, only context, width and fps shape the config.
     */
    @Override
    public int startInit(Context context, int width, int height, int fps, int sampleRate, int channel, int defaultBitrate, int minBitrate, int mixBitrate) {
        if (cameraID < 0) {
            return -1;
        }

        mAlivcLivePushConfig = new AlivcLivePushConfig();

        mAlivcLivePushConfig.setLivePushMode(AlivcLiveMode.AlivcLiveBasicMode);

        // Width is rounded down to a resolution tier: 800 gives 720P and 1080 or more gives 1080P.
        // Below 360 no resolution is set, so the SDK default applies.
        if (width >= 1080) {
            mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_1080P);
        } else if (width >= 720) {
            mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        } else if (width >= 540) {
            mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        } else if (width >= 360) {
            mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_360P);
        }

        // The frame rate is rounded down and capped: 25 gives FPS_20 and 14 gives FPS_12. Below 10
        // the SDK default applies.
        if (fps >= 20) {
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        } else if (fps >= 15) {
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_15);
        } else if (fps >= 12) {
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_12);
        } else if (fps >= 10) {
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_10);
        }
        //硬件编码器降级
        mAlivcLivePushConfig.setEnableVideoCodecDowngrade(true);
        //码率控制
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        //是否自动降低分辨率
        mAlivcLivePushConfig.setEnableAutoResolution(true);
        //质量优先
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        //重连最大次数
        mAlivcLivePushConfig.setConnectRetryCount(10);
        // Works together with the retry count of 10 above. The SDK waits this interval of 3000 ms
        // between its own reconnect attempts before calling onReconnectFail.
        mAlivcLivePushConfig.setConnectRetryInterval(3000);
        mAlivcLivePushConfig.setVideoEncodeGop(AlivcVideoEncodeGopEnum.GOP_TWO);

        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);

        //设置AAC编码等级
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);

        // Hardware H.265 video encoding is requested. Because codec downgrade is enabled above,
        // the codec actually used can differ, which is why getVideoCodecType and the statistics
        // read it back from the pusher.
        mAlivcLivePushConfig.setVideoEncodeMode(AlivcEncodeModeEnum.Encode_MODE_HARD);

        //使用H265编码
        mAlivcLivePushConfig.setVideoEncodeType(AlivcEncodeType.Encode_TYPE_H265);

        mAlivcLivePushConfig.setAudioEncodeMode(AlivcEncodeModeEnum.Encode_MODE_SOFT);


        // A negative id was rejected at the top, so 0 selects the front camera and any positive id
        // selects the back camera.
        if (cameraID > 0) {             //设置摄像头后置摄像头
            mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        } else {            //前置摄像头
            mAlivcLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
        }

        // The listeners and the filter are attached right after init and before any preview or
        // push, so early callbacks are not lost.
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePusher.init(context, mAlivcLivePushConfig);
        mAlivcLivePusher.setLivePushInfoListener(mPushInfoListener);
        mAlivcLivePusher.setLivePushNetworkListener(mAlivcLivePushNetworkListener);
        mAlivcLivePusher.setLivePushErrorListener(mAlivcLivePushErrorListener);

        initEffect();

        return 0;
    }

    /**
     * Installs a custom filter whose create, process and destroy callbacks tie the effect
     * manager's lifecycle to the pusher's.
     */
    private void initEffect() {
        mAlivcLivePusher.setCustomFilter(new AlivcLivePushCustomFilter() {
            @Override
            public void customFilterCreate() {
                // Creates the effect manager lazily as the ALI_EFFECT type on first use. If a
                // manager already exists with another type, it is only logged, not replaced.
                if (baseEffectManager == null) {
                    initEffect(BaseEffectManager.ALI_EFFECT, context);
                }

                if (baseEffectManager.getFactoryType() != BaseEffectManager.ALI_EFFECT) {
                    Log.e(TAG, "effect type error!!!");
                }
            }

            @Override
            public int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra) {
                if (null == baseEffectManager) {
                    return inputTexture;
                }
                //阿里云美颜SDK
                return baseEffectManager.aliEffectorProcess(inputTexture, textureWidth, textureHeight, null, -1, false);
            }

            @Override
            public void customFilterDestroy() {
                if (null != baseEffectManager) {
                    baseEffectManager.release();
                }
            }
        });
    }

    @Override
    public void setRenderView(View renderView) {
        this.renderView = renderView;
    }

    /**
     * Mostly logging. Preview start, push resume and the first pushed frame each set isSetEffect
     * on the effect manager, if there is one.
     */
    private final AlivcLivePushInfoListener mPushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            Log.e(TAG, "onPreviewStarted() called with: pusher = [" + pusher + "]");
            if (null != baseEffectManager) {
                baseEffectManager.isSetEffect = true;
            }
        }

        @Override
        public void onPreviewStopped(AlivcLivePusher pusher) {
            Log.e(TAG, "onPreviewStopped() called with: pusher = [" + pusher + "]");

        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            Log.e(TAG, "onPushStarted() called with: pusher = [" + pusher + "]");

        }

        @Override
        public void onPushPaused(AlivcLivePusher pusher) {
            Log.e(TAG, "onPushPaused() called with: pusher = [" + pusher + "]");

        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            Log.e(TAG, "onPushResumed() called with: pusher = [" + pusher + "]");
            if (null != baseEffectManager) {
                baseEffectManager.isSetEffect = true;
            }
        }

        @Override
        public void onPushStopped(AlivcLivePusher pusher) {
            Log.e(TAG, "onPushStopped() called with: pusher = [" + pusher + "]");

        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
            Log.e(TAG, "onPushRestarted() called with: pusher = [" + pusher + "]");

        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {
            Log.e(TAG, "onFirstFramePreviewed() called with: pusher = [" + pusher + "]");
        }

        @Override
        public void onFirstFramePushed(AlivcLivePusher pusher) {
            Log.e(TAG, "onFirstFramePushed() called with: pusher = [" + pusher + "]");
            if (null != baseEffectManager) {
                baseEffectManager.isSetEffect = true;
            }
        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {
            Log.e(TAG, "onDropFrame() called with: pusher = [" + pusher + "], beforeCount = [" + countBefore + "], afterCount = [" + countAfter + "]");
        }

        @Override
        public void onAdjustBitrate(AlivcLivePusher pusher, int currentBitrate, int targetBitrate) {
            pusherStatistics.currentBitrate = currentBitrate;
            pusherStatistics.targetBitrate = targetBitrate;
            Log.e(TAG, "onAdjustBitrate() called with: pusher = [" + pusher + "], currentBitrate = [" + currentBitrate
                    + "], targetBitrate = [" + targetBitrate + "]");

            // Reached only after a connection loss or failure. The flag is restored only when an
            // observer exists, so without one isConnect stays false.
            if (!isConnect) {
                if (null != observer) {
                    isConnect = true;
                    Log.e(TAG, "onAdjustBitrate() 重连成功");
                    observer.onStatusChange(STATUS_RECONNECT_SUCCESS);
                }
            }
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
            Log.e(TAG, "onAdjustFps() called with: pusher = [" + pusher + "], currentFps = [" + currentFps + "], targetFps = [" + targetFps + "]");
        }

        @Override
        public void onPushStatistics(AlivcLivePusher pusher, AlivcLivePushStatsInfo statsInfo) {
            pusherStatistics.cpu = statsInfo.cpu;
            pusherStatistics.memory = statsInfo.memory;
            pusherStatistics.totalDurationOfDroppingVideoFrames = statsInfo.totalDurationOfDroppingVideoFrames;
            pusherStatistics.totalTimesOfDisconnect = statsInfo.totalTimesOfDisconnect;
            pusherStatistics.totalTimesOfDroppingVideoFrames = statsInfo.totalTimesOfDroppingVideoFrames;
            pusherStatistics.totalTimesOfReconnect = statsInfo.totalTimesOfReconnect;
            pusherStatistics.videoLostRate = statsInfo.videoLostRate;
            pusherStatistics.videoEncodingHeight = statsInfo.videoEncodingHeight;
            pusherStatistics.videoEncodingWidth = statsInfo.videoEncodingWidth;
            pusherStatistics.videoEncodeFps = statsInfo.videoEncodeFps;
            pusherStatistics.videoCaptureFps = statsInfo.videoCaptureFps;
            pusherStatistics.videoUploadBitrate = statsInfo.videoUploadBitrate;
            pusherStatistics.videoUploadFps = statsInfo.videoUploadFps;
            pusherStatistics.videoEncodeBitrate = statsInfo.videoEncodeBitrate;
            //获取当前视频编码类型
            AlivcEncodeType encodeType = pusher.getVideoCodecType();

            pusherStatistics.codec = encodeType.toString();

            if (null != observer) {
                observer.onStatistics(gson.toJson(pusherStatistics));
            }

            Log.e( TAG,"onPushStatistics() called with:  videoCaptureFps = [" + statsInfo.videoCaptureFps + "] ,videoEncodeFps="+statsInfo.videoEncodeFps+" ,videoUploadFps="+statsInfo.videoUploadFps );
        }
    };

    /**
     * Values passed to observer.onNetworkQuality.
     */
    public static final int NETWORK_POOR = 0;
    public static final int NETWORK_RECOVERY = 1;

    /**
     * Codes passed to observer.onStatusChange. The comments give each meaning as used by the
     * network listener below.
     */
    public static final int STATUS_TOKEN_EXPIRED = 0;     // token 过期
    public static final int STATUS_TIME_OUT = 1;          // 连接超时
    public static final int STATUS_RECONNECT_SUCCESS = 2; // 重连成功
    public static final int STATUS_RECONNECT_START = 3;   // 开始重连
    public static final int STATUS_RECONNECT_FAIL = 4;    // 重连失败
    public static final int STATUS_CONNECT_FAIL = 5;      // 连接失败
    public static final int STATUS_RECONNECT_LOST = 6;    // 连接断开

    /**
     * Forwards the SDK error code and message. The second argument is -130 for system errors and
     * -131 for SDK errors, so the observer can tell the source apart.
     */
    private final AlivcLivePushErrorListener mAlivcLivePushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            Log.e(TAG, "onSystemError() called with: error = [" + error + "]");
            if (null != observer) {
                observer.onError(error.getCode(), -130, error.getMsg());
            }
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            Log.e(TAG, "onSDKError() called with: error = [" + error + "]");
            if (null != observer) {
                observer.onError(error.getCode(), -131, error.getMsg());
            }
        }
    };

    /**
     * Maps each network event to one observer call. Loss, reconnect failure and connect failure
     * also clear isConnect.
     */
    private final AlivcLivePushNetworkListener mAlivcLivePushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            Log.d(TAG, "onNetworkPoor() called with: pusher = [" + pusher + "]");
            if (null != observer) {
                observer.onNetworkQuality(NETWORK_POOR);
            }
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            Log.d(TAG, "onNetworkRecovery() called with: pusher = [" + pusher + "]");
            if (null != observer) {
                observer.onNetworkQuality(NETWORK_RECOVERY);
            }
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            Log.d(TAG, "onReconnectStart() called with: pusher = [" + pusher + "]");
            if (null != observer) {
                observer.onStatusChange(STATUS_RECONNECT_START);
            }
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
            Log.d(TAG, "onConnectionLost() called with: pusher = [" + pusher + "]");
            isConnect = false;
            if (null != observer) {
                observer.onStatusChange(STATUS_RECONNECT_LOST);
            }
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            Log.d(TAG, "onReconnectFail() called with: pusher = [" + pusher + "]");
            isConnect = false;
            if (null != observer) {
                observer.onStatusChange(STATUS_RECONNECT_FAIL);
            }
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            Log.d(TAG, "onReconnectSucceed() called with: pusher = [" + pusher + "]");
            if (null != observer) {
                observer.onStatusChange(STATUS_RECONNECT_SUCCESS);
            }
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            if (null != observer) {
                observer.onStatusChange(STATUS_TIME_OUT);
            }
            Log.d(TAG, "onSendDataTimeout() called with: pusher = [" + pusher + "]");
        }


        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            Log.d(TAG, "onConnectFail() called with: pusher = [" + pusher + "]");
            isConnect = false;
            if (null != observer) {
                observer.onStatusChange(STATUS_CONNECT_FAIL);
            }
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            if (null != observer) {
                observer.onStatusChange(STATUS_TOKEN_EXPIRED);
            }

            return "";
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {

        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
            Log.d(TAG, "onPacketsLost() called with: pusher = [" + pusher + "]");
        }
    };

    @Override
    public synchronized void recoverPush() {
        if (null == mAlivcLivePusher) {
            return;
        }

        Log.e(TAG, "recoverPush() !isPushing() = " + !isPushing());
        if (!isPushing()) {
            return;
        }

        mAlivcLivePusher.resume();
    }

    @Override
    public synchronized void startPush(String url) {
        if (null == mAlivcLivePusher) {
            return;
        }
        this.pushUrl = url;
        Log.e(TAG, "startPush() called with: url = [" + pushUrl + "]");
        mAlivcLivePusher.startPush(url);
    }

    @Override
    public void restartPush() {
        restartPush( true );
    }

    @Override
    public boolean reconnectPush() {
        Log.d(TAG, "reconnectPush() called pushUrl:" + pushUrl);
        if (null == mAlivcLivePusher || TextUtils.isEmpty(pushUrl)) {
            return false;
        }
        mAlivcLivePusher.reconnectPushAsync(pushUrl);
        return true;
    }

    @Override
    public String getVideoCodecType() {
        if (null == mAlivcLivePusher) {
            return "-1";
        }
        AlivcEncodeType encodeType = mAlivcLivePusher.getVideoCodecType();
        if (encodeType == AlivcEncodeType.Encode_TYPE_H264) {
            return "0";
        } else if (encodeType == AlivcEncodeType.Encode_TYPE_H265) {
            return "1";
        } else {
            return "-2";
        }
    }

    /**
     * 重启推流
     */
    private void restartPush(boolean isFirst) {
        if (null == mAlivcLivePusher) {
            return;
        }

        Log.e(TAG, "restartPush() called");
        // Runs on the main thread after 0 ms for a first attempt or 3000 ms for a retry from
        // reconnectServer. After the restart, the watermark counter is zeroed.
        MainThreadExecutor.executeDelay(() -> {
            mAlivcLivePusher.restartPush();
            resetWaterMaskSize();
        }, isFirst ? 0L : 3000L);
    }


    /**
     * 暂停推流
     */
    @Override
    public synchronized void pausePush() {
        // Pauses only while the pusher reports that it is pushing, mirroring recoverPush.
        if (null == mAlivcLivePusher) {
            return;
        }

        Log.e(TAG, "pausePush() called  " + !isPushing());
        if (!isPushing()) {
            return;
        }

        mAlivcLivePusher.pause();
    }

    /**
     * 停止推流
     */
    @Override
    public synchronized void stopPush() {
        // Clearing pushUrl makes reconnectPush return false until the next startPush. The picture
        // map is emptied, but stream ids keep counting up.
        Log.e(TAG, "stopPush() called");
        pushUrl = null;
        if (null != mAlivcLivePusher) {
            mAlivcLivePusher.stopPush();
        }
        mixerResIdMap.clear();
    }

    @Override
    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * Budget-limited restart. For the trace of the retry count, see retryCount.
     */
    private void reconnectServer() {
        Log.e(TAG, "reconnectServer() called");
        if (--retryCount < 0) {
            retryCount = 3;
            if (observer != null) {
                observer.onError(-7, -1, "reconnect fail");
            }
        } else {
            restartPush(false);
        }
    }

    @Override
    public boolean isPushing() {
        if (null == mAlivcLivePusher) {
            return false;
        }
        return mAlivcLivePusher.isPushing();
    }

    /**
     * Cached mute state. setMute leaves it unchanged when no pusher exists, so it always matches
     * the last value actually sent to the pusher.
     */
    boolean isMute = false;

    @Override
    public void setMute(boolean isMute) {
        if (null == mAlivcLivePusher) {
            return;
        }
        this.isMute = isMute;
        mAlivcLivePusher.setMute(isMute);
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    @Override
    public void setMirror() {
        if (null == mAlivcLivePusher) {
            return;
        }
        mAlivcLivePusher.setPreviewMirror(true);
        mAlivcLivePusher.setPushMirror(true);
    }

    @Override
    public void closeMirror() {
        if (null == mAlivcLivePusher) {
            return;
        }
        mAlivcLivePusher.setPreviewMirror(false);
        mAlivcLivePusher.setPushMirror(false);
    }


    //streamID -> mixVideoBean
    private final Map<Integer, MixVideoBean> mixerResIdMap = new LinkedHashMap<>();

    /**
     * Source of picture stream ids. They run 3, 4, 5 and so on, and nothing resets them; camera
     * streams are answered with id 1 instead.
     */
    private final AtomicInteger mVideoStreamIdCreater = new AtomicInteger(3);

    @Override
    public void addStream(MixVideoBean mixVideoBean, BasePushManager.ResDownLoadCallback callback) {
        if (null == mAlivcLivePusher) {
            callback.callback(false, "not init", -1);
            return;
        }
        Log.e(TAG, "addStream() called with: mixVideoBean = [" + mixVideoBean + "]");

        if (mixVideoBean.type == MixVideoBean.TYPE_CAMERA) {
            callback.callback(true, "", 1);
            return;
        }

        if (mixVideoBean.type != MixVideoBean.TYPE_PIC) {
            callback.callback(false, "type error", -1);
            return;
        }

        if (TextUtils.isEmpty(mixVideoBean.path)) {
            Log.e(TAG, "pic path is null");
            callback.callback(false, "pic path is null", -1);
            return;
        }

        //请求远程pic
        final int streamID = mVideoStreamIdCreater.getAndIncrement();
        mixerResIdMap.put(streamID, mixVideoBean);
        Log.e(TAG, "addStream " + mixVideoBean.type + " , " + mixVideoBean.zOrder);
        sendMixPicFrame(streamID, mixVideoBean, callback);
    }

    private void sendMixPicFrame(final int streamID, MixVideoBean mixVideoBean, BasePushManager.ResDownLoadCallback callback) {
        // Glide fetches the image from the bean's path, which can be remote, as a Bitmap. It is
        // saved as "<streamID>.png", for example 3.png, and added as a watermark. The callback
        // then receives the stream id.
        String url = mixVideoBean.path;

        executorService.execute(() -> Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //得到转换后的bitmap
                        try {
                            String path = saveFile(resource, streamID + ".png");
                            Log.e(TAG, "pic path = " + path);
                            mixVideoBean.localPath = path;
                            addWaterMask(mixVideoBean);
                            callback.callback(true, "", streamID);
                        } catch (Exception e) {
                            callback.callback(false, e.getMessage(), -1);
                            Log.e(TAG, "onResourceReady() called with: IOException = [" + e + "]");
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.callback(false, "load pic failed", -1);
                    }
                }));
    }

    private void addWaterMask(MixVideoBean mixVideoBean) {
        // Needs the local file written by sendMixPicFrame. It places the image at the bean's x and
        // y with width pushWidth, then zeroes the counter again.
        if (mixVideoBean == null || TextUtils.isEmpty(mixVideoBean.localPath)) {
            return;
        }
        Log.e(TAG, "addWaterMask() called with: mixVideoBean = [" + mixVideoBean + "]");
        //向推流添加水印,并且设置水印的位置(x,y)以及宽度
        mAlivcLivePusher.addWaterMark(mixVideoBean.localPath, mixVideoBean.x, mixVideoBean.y, mixVideoBean.pushWidth);
        resetWaterMaskSize();
    }


    /**
     * Writes into the app's external cache directory, creating the directory and file when
     * missing. The file is closed by try-with-resources even if compress fails. PNG is lossless,
     * so the quality of 100 does not change the output.
     */
    public String saveFile(Bitmap bm, String picName) throws IOException {
        String path = context.getExternalCacheDir().getPath();
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path, picName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        }
        return myCaptureFile.getPath();
    }

    /**
     * Maps the bean's render type: FIT gives ASPECT_FIT, HIDDEN gives ASPECT_FILL, and any other
     * value gives SCALE_FILL.
     */
    private AlivcPreviewDisplayMode getRenderMode(int renderMode) {
        if (renderMode == MixVideoBean.RENDER_TYPE_FIT) {
            return AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT;
        } else if (renderMode == MixVideoBean.RENDER_TYPE_HIDDEN) {
            return AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL;
        } else {
            return AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_SCALE_FILL;
        }
    }


    @Override
    public JSONObject getVideoEncoderConfiguration() {
        JSONObject config = new JSONObject();
        try {
            config.put("videoEncodeBitrate", pusherStatistics.videoEncodeBitrate);
            config.put("videoUploadBitrate", pusherStatistics.videoUploadBitrate);
            config.put("videoUploadFps", pusherStatistics.videoUploadFps);

            if (pusherStatistics.videoEncodingWidth >= 1080) {
                config.put("resolution", VIDEO_RESOLUTION_TYPE_1080P);
            } else if (pusherStatistics.videoEncodingWidth >= 720) {
                config.put("resolution", VIDEO_RESOLUTION_TYPE_720P);
            } else if (pusherStatistics.videoEncodingWidth >= 540) {
                config.put("resolution", VIDEO_RESOLUTION_TYPE_540P);
            } else if (pusherStatistics.videoEncodingWidth >= 480) {
                config.put("resolution", VIDEO_RESOLUTION_TYPE_480P);
            } else {
                config.put("resolution", VIDEO_RESOLUTION_TYPE_360P);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    @Override
    public synchronized boolean removeStream(int streamID) {
        return false;

    }

    @Override
    public boolean updateOriginVideoStream(MixVideoBean mixVideoConfigurationBean) {
        //不支持处理主流
        return false;
    }

    @Override
    public boolean updateStreamPic(int streamID, String videoResId) {
        //不支持更新流的surface
        return false;
    }

    @Override
    public void removeAllPicStream() {
        Log.e(TAG, "removeAllPicStream() called");

        mixerResIdMap.clear();
        restartPush();
    }

    /**
     * 通过反射把推流内部的水印计数清零
     */
    private void resetWaterMaskSize() {
        // Uses jOOR reflection to reach the pusher's internal fields "mImpl" and "mWatermarkCount"
        // and set the count to 0. If either field name changes in the SDK, Reflect throws at
        // runtime.
        Object impl = Reflect.on(mAlivcLivePusher).get("mImpl");
        Reflect.on(impl).set("mWatermarkCount", 0);
        Log.e(TAG, "resetWaterMaskSize() called with: mWatermarkCount = ["
                + Reflect.on(impl).get("mWatermarkCount") + "]");
    }

    @Override
    public int addAudio(int volume, boolean playAndPush) {
        return -1;
    }

    @Override
    public Object getPusher() {
        return null;
    }

    @Override
    public boolean removeAudioStream(int streamId) {
        return false;
    }

    @Override
    public void removeAudioAllStream() {

    }

    @Override
    public boolean sendMixVideoFrame(int width, int height, int textureId, int streamId) {
        return false;
    }

    @Override
    public boolean sendMixVideoFrame(int width, int height, ByteBuffer data, int streamId) {
        return false;
    }

    @Override
    public void sendAudioFrame(int sampleRate, int channel, int streamId, ByteBuffer data) {
    }

    @Override
    public boolean updateStream(int streamID, MixVideoBean mixVideoConfigurationBean) {

        Log.e(TAG, "updateStream() called with: streamId = [" + streamID + "], mixVideoConfigBean = [" + mixVideoConfigurationBean + "]");

        return true;
    }

    @Override
    public void onDestroy() {
        if (null == mAlivcLivePusher) {
            return;
        }

        mAlivcLivePusher.setLivePushNetworkListener(null);
        mAlivcLivePusher.setLivePushErrorListener(null);
        mAlivcLivePusher.setCustomFilter(null);
        mAlivcLivePusher.destroy();
        if (null != baseEffectManager) {
            baseEffectManager.release();
        }
        isInit = false;
    }

    @Override
    public void switchCamera(int cameraID) {
        if (null == mAlivcLivePusher) {
            return;
        }

        Log.d("TAG", "switchCamera() called with: cameraID = [" + cameraID + "]  this.cameraID" + this.cameraID);

        if (cameraID < 0) {
            return;
        }

        if (this.cameraID < 0) {
            return;
        }
        this.cameraID = cameraID;

        if (this.cameraID == 0) {
            if (mAlivcLivePushConfig.getCameraType() != AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()) {
                mAlivcLivePusher.switchCamera();
            }
        } else {
            if (mAlivcLivePushConfig.getCameraType() != AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()) {
                mAlivcLivePusher.switchCamera();
            }
        }
    }

    @Override
    public void openCamera() {
        Log.e(TAG, "openCamera() called " + cameraID);
        openCamera(cameraID);
    }

    @Override
    public void openCamera(int cameraID) {
        Log.e(TAG, "openCamera() called with: cameraID = [" + this.cameraID + "]   this.cameraID=" + this.cameraID);
        if (cameraID < 0) {
            return;
        }

        this.cameraID = cameraID;

        if (this.cameraID < 0) {
            return;
        }
        if (!isInit) {
            initPush(context);
        }

        MainThreadExecutor.executeDelay(() -> {
            mAlivcLivePusher.startPreview((SurfaceView) renderView);
            mAlivcLivePusher.setPreviewMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);
        }, 1000L);
    }

    @Override
    public void closeCamera() {
        if (null == mAlivcLivePusher) {
            return;
        }
        Log.e(TAG, "closeCamera() called");
        cameraID = CAMERA_DEFAULT_ID;
        closeMatting();
        mAlivcLivePusher.stopPreview();
        onDestroy();
    }

    @Override
    public synchronized void pauseCamera() {
        Log.e(TAG, "pauseCamera() called");
    }

    @Override
    public void updateVideoEncoderConfiguration(int resolution, int targetBitrate, int minBitrate, int maxBitrate, int fps) {
        super.updateVideoEncoderConfiguration(resolution, targetBitrate, minBitrate, maxBitrate, fps);
        if (resolution == VIDEO_RESOLUTION_TYPE_720P) {
            mAlivcLivePusher.changeResolution(AlivcResolutionEnum.RESOLUTION_720P);
        } else if (resolution == VIDEO_RESOLUTION_TYPE_540P) {
            mAlivcLivePusher.changeResolution(AlivcResolutionEnum.RESOLUTION_540P);
        } else if (resolution == VIDEO_RESOLUTION_TYPE_480P) {
            mAlivcLivePusher.changeResolution(AlivcResolutionEnum.RESOLUTION_480P);
        } else if (resolution == VIDEO_RESOLUTION_TYPE_360P) {
            mAlivcLivePusher.changeResolution(AlivcResolutionEnum.RESOLUTION_360P);
        } else {
            mAlivcLivePusher.changeResolution(AlivcResolutionEnum.RESOLUTION_1080P);
        }
        mAlivcLivePusher.setTargetVideoBitrate(targetBitrate);
        mAlivcLivePusher.setMinVideoBitrate(minBitrate);
    }

    @Override
    public void startRecord(String recordPath, BasePushManager.LiveRecordingListener recordingListener) {
        startRecord(recordPath, CAPTURE_WIDTH, CAPTURE_HEIGHT, 15, 2000, recordingListener);
    }

    @Override
    public void startRecord(String recordPath, int width, int height, int fps, int bitrate, BasePushManager.LiveRecordingListener recordingListener) {
    }


}
