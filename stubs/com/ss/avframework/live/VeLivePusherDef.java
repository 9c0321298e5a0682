// Stand-in for ByteDance's VeLive pusher SDK: the pusher's enums, configurations, layouts and
// callback types (only the members the app uses).
package com.ss.avframework.live;

import java.util.ArrayList;

public class VeLivePusherDef {

    public enum VeLivePusherStatus {
        VeLivePushStatusNone, VeLivePushStatusConnecting, VeLivePushStatusConnectSuccess,
        VeLivePushStatusReconnecting, VeLivePushStatusConnectStop, VeLivePushStatusConnectError,
        VeLivePushStatusDisconnected
    }

    public enum VeLiveNetworkQuality {
        VeLiveNetworkQualityGood, VeLiveNetworkQualityPoor, VeLiveNetworkQualityBad
    }

    public enum VeLiveVideoCaptureType {VeLiveVideoCaptureFrontCamera, VeLiveVideoCaptureBackCamera}

    public enum VeLiveAudioCaptureType {VeLiveAudioCaptureMicrophone}

    public enum VeLiveVideoMirrorType {VeLiveVideoMirrorCapture, VeLiveVideoMirrorPreview, VeLiveVideoMirrorPushStream}

    public enum VeLivePusherRenderMode {VeLivePusherRenderModeFill, VeLivePusherRenderModeFit, VeLivePusherRenderModeHidden}

    public enum VeLiveAudioMixType {VeLiveAudioMixPlayAndPush, VeLiveAudioMixPush}

    public enum VeLiveVideoCodec {VeLiveVideoCodecH264, VeLiveVideoCodecByteVC1}

    public enum VeLiveVideoResolution {
        VeLiveVideoResolution360P(360, 640), VeLiveVideoResolution480P(480, 864),
        VeLiveVideoResolution540P(540, 960), VeLiveVideoResolution720P(720, 1280),
        VeLiveVideoResolution1080P(1080, 1920);

        private final int width, height;

        VeLiveVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum VeLiveAudioSampleRate {
        VeLiveAudioSampleRate8000(8000), VeLiveAudioSampleRate16000(16000), VeLiveAudioSampleRate32000(32000),
        VeLiveAudioSampleRate44100(44100), VeLiveAudioSampleRate48000(48000);

        private final int value;

        VeLiveAudioSampleRate(int value) {
            this.value = value;
        }

        public static VeLiveAudioSampleRate fromValue(int value, VeLiveAudioSampleRate def) {
            for (VeLiveAudioSampleRate r : values()) if (r.value == value) return r;
            return def;
        }
    }

    public enum VeLiveAudioChannel {
        VeLiveAudioChannelMono(1), VeLiveAudioChannelStereo(2);

        private final int value;

        VeLiveAudioChannel(int value) {
            this.value = value;
        }

        public static VeLiveAudioChannel fromValue(int value, VeLiveAudioChannel def) {
            for (VeLiveAudioChannel c : values()) if (c.value == value) return c;
            return def;
        }
    }

    public static class VeLiveVideoCaptureConfiguration {
        int width = 720, height = 1280, fps = 15;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }
    }

    public static class VeLiveAudioCaptureConfiguration {
        VeLiveAudioSampleRate sampleRate = VeLiveAudioSampleRate.VeLiveAudioSampleRate44100;
        VeLiveAudioChannel channel = VeLiveAudioChannel.VeLiveAudioChannelStereo;

        public void setSampleRate(VeLiveAudioSampleRate sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setChannel(VeLiveAudioChannel channel) {
            this.channel = channel;
        }
    }

    /** Defaults: 720P, 15 fps, H.264, bitrates 1200 / 800 / 1900 kbps. */
    public static class VeLiveVideoEncoderConfiguration {
        VeLiveVideoResolution resolution = VeLiveVideoResolution.VeLiveVideoResolution720P;
        VeLiveVideoCodec codec = VeLiveVideoCodec.VeLiveVideoCodecH264;
        int bitrate = 1200, minBitrate = 800, maxBitrate = 1900, fps = 15, gopSize = 2;
        boolean enableBFrame;

        public VeLiveVideoEncoderConfiguration setResolution(VeLiveVideoResolution resolution) {
            this.resolution = resolution;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setCodec(VeLiveVideoCodec codec) {
            this.codec = codec;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setEnableBFrame(boolean enableBFrame) {
            this.enableBFrame = enableBFrame;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setMinBitrate(int minBitrate) {
            this.minBitrate = minBitrate;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setMaxBitrate(int maxBitrate) {
            this.maxBitrate = maxBitrate;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public VeLiveVideoEncoderConfiguration setGopSize(int gopSize) {
            this.gopSize = gopSize;
            return this;
        }

        public VeLiveVideoResolution getResolution() {
            return resolution;
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getMinBitrate() {
            return minBitrate;
        }

        public int getMaxBitrate() {
            return maxBitrate;
        }

        public int getFps() {
            return fps;
        }
    }

    public static class VeLiveFileRecorderConfiguration {
        int width, height, fps, bitrate;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }
    }

    public interface VeLiveFileRecordingListener {
        void onFileRecordingStarted();

        void onFileRecordingStopped();

        void onFileRecordingError(int errorCode, String message);
    }

    public static class VeLiveMixVideoLayout {
        public int streamId;
        public float x, y, width, height;
        public int zOrder;
        public boolean enableAlpha;
        public VeLivePusherRenderMode renderMode = VeLivePusherRenderMode.VeLivePusherRenderModeFill;
    }

    public static class VeLiveMixAudioLayout {
        public int streamId;
        public int volume;
    }

    public static class VeLiveStreamMixDescription {
        public ArrayList<VeLiveMixVideoLayout> mixVideoStreams = new ArrayList<>();
        public ArrayList<VeLiveMixAudioLayout> mixAudioStreams = new ArrayList<>();
        public String backgroundColor;
    }

    public static class VeLivePusherStatistics {
        public int encodeWidth, encodeHeight, captureWidth, captureHeight;
        public double captureFps, encodeFps, transportFps;
        public int fps, videoBitrate, maxVideoBitrate, minVideoBitrate;
        public double encodeVideoBitrate, transportVideoBitrate;
        public String codec;
    }

    public interface VeLivePusherStatisticsObserver {
        void onStatistics(VeLivePusherStatistics statistics);
    }

    public interface VeLiveVideoFrameFilter {
        int onVideoProcess(VeLiveVideoFrame srcFrame, VeLiveVideoFrame dstFrame);
    }

    public static class VeLiveVideoEffectLicenseConfiguration {
        final String licensePath;

        private VeLiveVideoEffectLicenseConfiguration(String licensePath) {
            this.licensePath = licensePath;
        }

        public static VeLiveVideoEffectLicenseConfiguration create(String licensePath) {
            return new VeLiveVideoEffectLicenseConfiguration(licensePath);
        }

        public String getLicensePath() {
            return licensePath;
        }
    }

    public interface VeLiveVideoEffectCallback {
        void onResult(int errorCode, String msg);
    }
}
