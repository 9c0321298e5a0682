// Stand-in for ByteDance's VeLive pusher SDK: the live pusher. It keeps what it is told (URL, encoder
// configuration, capture, mute, mirror, render view, filter) and reports to its observers on the main
// looper: status changes on start and stop, an error for a URL it cannot push to, and statistics from
// its configuration every interval while pushing. It opens no connection and no camera: capture
// produces no frames, so the frame filter is never run.
package com.ss.avframework.live;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.ss.avframework.engine.VideoTrack;
import com.ss.avframework.live.filter.video.VeLiveCVEffectMgr;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class VeLivePusher {
    public static final int ERROR_INVALID_URL = -1;
    public static final int ERROR_NO_CAPTURE = -2;

    /** The camera capturer: its work thread and track exist while capture has been started. */
    private static class VideoCapturer {
        private HandlerThread thread;
        private Handler mWorkThreadHandler;
        private VideoTrack mVideoTrack;
        private VeLivePusherDef.VeLiveVideoCaptureType type;

        void start(VeLivePusherDef.VeLiveVideoCaptureType type) {
            if (thread == null) {
                thread = new HandlerThread("VeLiveVideoCapturer");
                thread.start();
                mWorkThreadHandler = new Handler(thread.getLooper());
                mVideoTrack = new VideoTrack();
            }
            this.type = type;
        }

        void stop() {
            type = null;
        }

        void release() {
            stop();
            if (thread != null) thread.quitSafely();
            thread = null;
            mWorkThreadHandler = null;
            mVideoTrack = null;
        }
    }

    private final VeLivePusherConfiguration config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final VideoCapturer mVideoCapturer = new VideoCapturer();
    private final VeLiveMixerManager mixerManager = new VeLiveMixerManager();
    private final VeLiveCVEffectMgr effectManager = new VeLiveCVEffectMgr();
    private final Map<VeLivePusherDef.VeLiveVideoMirrorType, Boolean> mirror = new EnumMap<>(VeLivePusherDef.VeLiveVideoMirrorType.class);
    private volatile VeLivePusherObserver observer;
    private volatile VeLivePusherDef.VeLivePusherStatisticsObserver statisticsObserver;
    private int statisticsInterval;
    private View renderView;
    private VeLivePusherDef.VeLiveVideoFrameFilter frameFilter;
    private VeLivePusherDef.VeLiveVideoEncoderConfiguration encoderConfig = new VeLivePusherDef.VeLiveVideoEncoderConfiguration();
    private String pushUrl;
    private boolean pushing;
    private boolean mute;
    private VeLivePusherDef.VeLiveAudioCaptureType audioCapture;
    private String recordingPath;

    private final Runnable statisticsTask = new Runnable() {
        @Override
        public void run() {
            VeLivePusherDef.VeLivePusherStatisticsObserver o = statisticsObserver;
            if (!pushing || o == null) return;
            o.onStatistics(statistics());
            main.postDelayed(this, statisticsInterval * 1000L);
        }
    };

    VeLivePusher(VeLivePusherConfiguration config) {
        this.config = config;
    }

    public void setObserver(VeLivePusherObserver observer) {
        this.observer = observer;
    }

    /** intervalSeconds: how often statistics are reported while pushing. */
    public void setStatisticsObserver(VeLivePusherDef.VeLivePusherStatisticsObserver observer, int intervalSeconds) {
        statisticsObserver = observer;
        statisticsInterval = Math.max(1, intervalSeconds);
        main.removeCallbacks(statisticsTask);
        if (pushing) main.postDelayed(statisticsTask, statisticsInterval * 1000L);
    }

    public void setRenderView(View view) {
        renderView = view;
    }

    public void setVideoFrameFilter(VeLivePusherDef.VeLiveVideoFrameFilter filter) {
        frameFilter = filter;
    }

    public void setVideoEncoderConfiguration(VeLivePusherDef.VeLiveVideoEncoderConfiguration configuration) {
        encoderConfig = configuration;
    }

    public VeLivePusherDef.VeLiveVideoEncoderConfiguration getVideoEncoderConfiguration() {
        return encoderConfig;
    }

    public VeLiveMixerManager getMixerManager() {
        return mixerManager;
    }

    public VeLiveVideoEffectManager getVideoEffectManager() {
        return effectManager;
    }

    public void startVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType type) {
        mVideoCapturer.start(type);
    }

    public void switchVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType type) {
        if (mVideoCapturer.type != null) mVideoCapturer.type = type;
    }

    public void stopVideoCapture() {
        mVideoCapturer.stop();
    }

    public void startAudioCapture(VeLivePusherDef.VeLiveAudioCaptureType type) {
        audioCapture = type;
    }

    public void stopAudioCapture() {
        audioCapture = null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVideoMirror(VeLivePusherDef.VeLiveVideoMirrorType type, boolean enable) {
        mirror.put(type, enable);
    }

    public void startPush(String url) {
        pushUrl = url;
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getHost() == null || !Arrays.asList("rtmp", "rtmps", "srt", "http", "https").contains(uri.getScheme())) {
            pushing = false;
            report(VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnectError);
            main.post(() -> {
                VeLivePusherObserver o = observer;
                if (o != null) o.onError(ERROR_INVALID_URL, 0, "invalid push url: " + url);
            });
            return;
        }
        pushing = true;
        report(VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnecting);
        report(VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnectSuccess);
        main.removeCallbacks(statisticsTask);
        main.postDelayed(statisticsTask, statisticsInterval * 1000L);
    }

    public void stopPush() {
        main.removeCallbacks(statisticsTask);
        if (!pushing) return;
        pushing = false;
        report(VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnectStop);
    }

    public void startFileRecording(String path, VeLivePusherDef.VeLiveFileRecorderConfiguration configuration,
                                   VeLivePusherDef.VeLiveFileRecordingListener listener) {
        if (mVideoCapturer.type == null) {
            listener.onFileRecordingError(ERROR_NO_CAPTURE, "video capture not started");
            return;
        }
        // No file is written: the path is only kept and the listener is told recording started,
        // whereas the SDK records the stream to that file.
        recordingPath = path;
        listener.onFileRecordingStarted();
    }

    public void release() {
        stopPush();
        mVideoCapturer.release();
        observer = null;
        statisticsObserver = null;
    }

    private void report(VeLivePusherDef.VeLivePusherStatus status) {
        main.post(() -> {
            VeLivePusherObserver o = observer;
            if (o != null) o.onStatusChange(status);
        });
    }

    private VeLivePusherDef.VeLivePusherStatistics statistics() {
        VeLivePusherDef.VeLivePusherStatistics s = new VeLivePusherDef.VeLivePusherStatistics();
        VeLivePusherDef.VeLiveVideoEncoderConfiguration e = encoderConfig;
        s.encodeWidth = e.getResolution().getWidth();
        s.encodeHeight = e.getResolution().getHeight();
        if (mVideoCapturer.type != null) {
            s.captureWidth = config.videoCaptureConfig.width;
            s.captureHeight = config.videoCaptureConfig.height;
            s.captureFps = config.videoCaptureConfig.fps;
        }
        s.fps = e.getFps();
        s.videoBitrate = e.getBitrate();
        s.minVideoBitrate = e.getMinBitrate();
        s.maxVideoBitrate = e.getMaxBitrate();
        s.codec = e.codec == VeLivePusherDef.VeLiveVideoCodec.VeLiveVideoCodecByteVC1 ? "bytevc1" : "h264";
        return s;
    }
}
