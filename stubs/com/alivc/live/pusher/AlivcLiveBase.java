// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): SDK registration and its licence check.
// The licence check stays in force: no licence is granted here, so registration always refuses.
package com.alivc.live.pusher;

import com.alivc.live.pusher.AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode;

public class AlivcLiveBase {
    private static AlivcLiveBaseListener listener;
    private static AlivcLiveLicenseCheckResultCode licenceResult = AlivcLiveLicenseCheckResultCode.UNINITIALIZED;

    public static void setListener(AlivcLiveBaseListener baseListener) {
        listener = baseListener;
    }

    public static void registerSDK() {
        licenceResult = AlivcLiveLicenseCheckResultCode.LICENSE_ERROR;
        if (listener != null) {
            listener.onLicenceCheck(licenceResult, "licence refused: no valid licence key and licence file");
        }
    }

    /** The result of the last registration; UNINITIALIZED before any. */
    static AlivcLiveLicenseCheckResultCode getLicenceResult() {
        return licenceResult;
    }
}
