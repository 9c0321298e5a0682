// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): licence-check results.
package com.alivc.live.pusher;

public class AlivcLivePushConstants {
    public enum AlivcLiveLicenseCheckResultCode {
        SUCCESS, LICENSE_ERROR, UNINITIALIZED
    }
}
