// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): the push configuration, kept as set.
package com.alivc.live.pusher;

import com.alivc.live.annotations.AlivcLiveMode;

/**
 * Only resolution, fps, camera side and video codec are read by the stub pusher; every other
 * setting here is just stored, whereas the SDK's pusher applies its config to capture, encoding
 * and reconnection.
 */
public class AlivcLivePushConfig {
    AlivcLiveMode livePushMode = AlivcLiveMode.AlivcLiveBasicMode;
    AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    AlivcFpsEnum fps = AlivcFpsEnum.FPS_20;
    boolean enableVideoCodecDowngrade;
    boolean enableBitrateControl;
    boolean enableAutoResolution;
    AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;
    int connectRetryCount = 5;
    int connectRetryInterval = 1000;
    AlivcVideoEncodeGopEnum videoEncodeGop = AlivcVideoEncodeGopEnum.GOP_TWO;
    AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    AlivcAudioAACProfileEnum audioProfile = AlivcAudioAACProfileEnum.AAC_LC;
    AlivcEncodeModeEnum videoEncodeMode = AlivcEncodeModeEnum.Encode_MODE_HARD;
    AlivcEncodeType videoEncodeType = AlivcEncodeType.Encode_TYPE_H264;
    AlivcEncodeModeEnum audioEncodeMode = AlivcEncodeModeEnum.Encode_MODE_SOFT;
    int cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT.getCameraId();

    public void setLivePushMode(AlivcLiveMode mode) {
        livePushMode = mode;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setEnableVideoCodecDowngrade(boolean enable) {
        enableVideoCodecDowngrade = enable;
    }

    public void setEnableBitrateControl(boolean enable) {
        enableBitrateControl = enable;
    }

    public void setEnableAutoResolution(boolean enable) {
        enableAutoResolution = enable;
    }

    public void setQualityMode(AlivcQualityModeEnum mode) {
        qualityMode = mode;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int intervalMs) {
        connectRetryInterval = intervalMs;
    }

    public void setVideoEncodeGop(AlivcVideoEncodeGopEnum gop) {
        videoEncodeGop = gop;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        previewOrientation = orientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum profile) {
        audioProfile = profile;
    }

    public void setVideoEncodeMode(AlivcEncodeModeEnum mode) {
        videoEncodeMode = mode;
    }

    public void setVideoEncodeType(AlivcEncodeType type) {
        videoEncodeType = type;
    }

    public void setAudioEncodeMode(AlivcEncodeModeEnum mode) {
        audioEncodeMode = mode;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum type) {
        cameraType = type.getCameraId();
    }

    /** The camera id of the side in use; the pusher updates it when it switches cameras. */
    public int getCameraType() {
        return cameraType;
    }
}
