package com.zalrevio.yunke.lib_livecore.push.effect.ali;

import android.content.Context;
import android.util.Log;

import com.alivc.live.pusher.AlivcLiveBase;
import com.alivc.live.pusher.AlivcLivePushConstants;

/**
 * Starts the Ali push SDK: registers it, which runs its licence check. The result is only logged; a
 * refused licence leaves the pusher unable to push, and it reports that through its error listener.
 */
public class PushLaunchManager {
    private static final String TAG = "PushLaunchManager";

    public static void launch4All(Context context) {
        AlivcLiveBase.setListener((result, reason) -> {
            if (result == AlivcLivePushConstants.AlivcLiveLicenseCheckResultCode.SUCCESS) {
                Log.i(TAG, "ali licence ok");
            } else {
                Log.e(TAG, "ali licence check failed: " + result + " " + reason);
            }
        });
        AlivcLiveBase.registerSDK();
    }
}
