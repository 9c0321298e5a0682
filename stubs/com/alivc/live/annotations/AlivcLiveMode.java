// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): the push mode.
package com.alivc.live.annotations;

public enum AlivcLiveMode {
    AlivcLiveBasicMode
}
