// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): one statistics report.
package com.alivc.live.pusher;

public class AlivcLivePushStatsInfo {
    public float cpu;
    public float memory;
    public int videoCaptureFps;
    public int videoEncodeFps;
    public int videoUploadFps;
    public int videoEncodeBitrate;
    public int videoUploadBitrate;
    public int videoEncodingWidth;
    public int videoEncodingHeight;
    public int videoLostRate;
    public int totalTimesOfReconnect;
    public int totalTimesOfDisconnect;
    public long totalDurationOfDroppingVideoFrames;
    public long totalTimesOfDroppingVideoFrames;
}
