// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): video codecs.
package com.alivc.live.pusher;

public enum AlivcEncodeType {
    Encode_TYPE_H264, Encode_TYPE_H265
}
