// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): the licence-check callback of SDK registration.
package com.alivc.live.pusher;

public interface AlivcLiveBaseListener {
    void onLicenceCheck(AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode result, String reason);
}
