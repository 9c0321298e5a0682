// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): GOP lengths.
package com.alivc.live.pusher;

public enum AlivcVideoEncodeGopEnum {
    GOP_TWO
}
