// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): encoder modes.
package com.alivc.live.pusher;

public enum AlivcEncodeModeEnum {
    Encode_MODE_HARD, Encode_MODE_SOFT
}
