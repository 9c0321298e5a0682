// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): push resolutions (portrait width x height).
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_360P(368, 640), RESOLUTION_480P(480, 848), RESOLUTION_540P(544, 960),
    RESOLUTION_720P(720, 1280), RESOLUTION_1080P(1088, 1920);

    final int width;
    final int height;

    AlivcResolutionEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
