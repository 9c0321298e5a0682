// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): capture frame rates.
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_10(10), FPS_12(12), FPS_15(15), FPS_20(20);

    final int fps;

    AlivcFpsEnum(int fps) {
        this.fps = fps;
    }
}
