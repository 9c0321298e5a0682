// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): preview orientations.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT
}
