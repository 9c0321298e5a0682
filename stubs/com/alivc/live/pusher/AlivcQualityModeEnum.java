// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): quality modes.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST
}
