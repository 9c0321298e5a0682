// Stand-in for Alibaba's live pusher SDK: AlivcLivePusher. It keeps what it is told (config, listeners,
// filter, preview view and mode, mute, mirror, camera side, resolution, bitrates, watermarks, push URL).
// While the preview runs, a tick every STATS_INTERVAL_MS passes one frame through the custom filter (in
// place of the camera) and reports statistics. Pushing needs the SDK licence granted by
// AlivcLiveBase.registerSDK, which this stand-in never grants: a push request only records its URL and
// is answered with an SDK error. Callbacks arrive on the main looper.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomFilter;

import java.util.ArrayList;
import java.util.List;

public class AlivcLivePusher {
    private static final String TAG = "AlivcLivePusher";
    private static final int MAX_WATERMARKS = 3;
    private static final long STATS_INTERVAL_MS = 2000L;

    /** Internal state; the app resets mWatermarkCount by reflection to add more watermarks. */
    private final Impl mImpl = new Impl();

    private static class Impl {
        private int mWatermarkCount;
        private final List<String> watermarks = new ArrayList<>();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private AlivcLivePushConfig config;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushCustomFilter customFilter;
    private SurfaceView previewView;
    private AlivcPreviewDisplayMode previewMode = AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT;
    private boolean previewing;
    private boolean paused;
    private long framesPreviewed;
    private String pushUrl;
    private boolean mute;
    private boolean previewMirror;
    private boolean pushMirror;
    private int targetVideoBitrate;
    private int minVideoBitrate;

    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            if (!paused) {
                AlivcResolutionEnum resolution = config.resolution;
                if (customFilter != null) {
                    // No camera here: texture 0 stands in for the captured frame.
                    customFilter.customFilterProcess(0, resolution.width, resolution.height, 0);
                }
                if (framesPreviewed++ == 0 && infoListener != null) {
                    infoListener.onFirstFramePreviewed(AlivcLivePusher.this);
                }
                if (infoListener != null) {
                    // Capture-side figures only: nothing is encoded or uploaded without a push.
                    AlivcLivePushStatsInfo stats = new AlivcLivePushStatsInfo();
                    stats.videoCaptureFps = config.fps.fps;
                    Runtime runtime = Runtime.getRuntime();
                    stats.memory = (runtime.totalMemory() - runtime.freeMemory()) / (1024f * 1024f);
                    infoListener.onPushStatistics(AlivcLivePusher.this, stats);
                }
            }
            handler.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    public void init(Context context, AlivcLivePushConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        customFilter = filter;
    }

    public void startPreview(SurfaceView view) {
        previewView = view;
        if (previewing) {
            return;
        }
        previewing = true;
        handler.post(() -> {
            if (infoListener != null) {
                infoListener.onPreviewStarted(this);
            }
            if (customFilter != null) {
                customFilter.customFilterCreate();
            }
            frameTick.run();
        });
    }

    public void setPreviewMode(AlivcPreviewDisplayMode mode) {
        previewMode = mode;
    }

    public void stopPreview() {
        if (!previewing) {
            return;
        }
        previewing = false;
        handler.removeCallbacks(frameTick);
        handler.post(() -> {
            if (customFilter != null) {
                customFilter.customFilterDestroy();
            }
            if (infoListener != null) {
                infoListener.onPreviewStopped(this);
            }
        });
    }

    public void startPush(String url) {
        pushUrl = url;
        refusePush();
    }

    public void restartPush() {
        refusePush();
    }

    public void reconnectPushAsync(String url) {
        pushUrl = url;
        refusePush();
    }

    public void stopPush() {
        pushUrl = null;
    }

    /** No push runs while the licence is refused. */
    public boolean isPushing() {
        return false;
    }

    public void pause() {
        paused = true;
        handler.post(() -> {
            if (infoListener != null) {
                infoListener.onPushPaused(this);
            }
        });
    }

    public void resume() {
        paused = false;
        handler.post(() -> {
            if (infoListener != null) {
                infoListener.onPushResumed(this);
            }
        });
    }

    private void refusePush() {
        AlivcLivePushError error = new AlivcLivePushError(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_LICENSE_INVALID,
                "push refused: SDK licence " + AlivcLiveBase.getLicenceResult());
        Log.e(TAG, error + " url=" + pushUrl);
        handler.post(() -> {
            if (errorListener != null) {
                errorListener.onSDKError(this, error);
            }
        });
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public void setPushMirror(boolean mirror) {
        pushMirror = mirror;
    }

    /** Toggles between the front and back camera and records the side in the config. */
    public void switchCamera() {
        config.cameraType = config.cameraType == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId()
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK.getCameraId()
                : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();
    }

    public void changeResolution(AlivcResolutionEnum resolution) {
        config.resolution = resolution;
    }

    public void setTargetVideoBitrate(int bitrate) {
        targetVideoBitrate = bitrate;
    }

    public void setMinVideoBitrate(int bitrate) {
        minVideoBitrate = bitrate;
    }

    public AlivcEncodeType getVideoCodecType() {
        return config.videoEncodeType;
    }

    /** Adds a picture watermark at (x, y) with the given width, all as fractions of the frame; at most MAX_WATERMARKS. */
    public int addWaterMark(String path, float x, float y, float width) {
        if (mImpl.mWatermarkCount >= MAX_WATERMARKS) {
            Log.e(TAG, "addWaterMark refused: already " + mImpl.mWatermarkCount + " watermarks");
            return -1;
        }
        mImpl.mWatermarkCount++;
        mImpl.watermarks.add(path + " @" + x + "," + y + " w" + width);
        return 0;
    }

    public void destroy() {
        previewing = false;
        pushUrl = null;
        handler.removeCallbacksAndMessages(null);
        if (customFilter != null) {
            customFilter.customFilterDestroy();
            customFilter = null;
        }
    }
}
