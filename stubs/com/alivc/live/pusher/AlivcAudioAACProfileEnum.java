// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): AAC profiles.
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
