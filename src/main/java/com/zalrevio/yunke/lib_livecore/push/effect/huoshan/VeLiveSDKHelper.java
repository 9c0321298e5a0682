package com.zalrevio.yunke.lib_livecore.push.effect.huoshan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pandora.common.env.Env;
import com.pandora.common.env.config.Config;
import com.pandora.ttlicense2.LicenseManager;

import java.io.File;

/**
 * Starts the TTSDK that the VeLive pusher runs on, and remembers the effect licence named at
 * start-up.
 */
public class VeLiveSDKHelper {
    private static final String TAG = "VeLiveSDKHelper";

    /**
     * File name of the effect licence bag in VeLiveEffectHelper's licence folder; null until
     * initTTSDK names it.
     */
    public static String LICENSE_NAME;

    static Context sAppContext;

    /**
     * @param licenseName       TTSDK licence in the app's assets
     * @param effectLicenseName effect licence bag, see VeLiveEffectHelper.getLicensePath
     */
    public static void initTTSDK(Context context, String appId, String licenseName, String effectLicenseName) {
        sAppContext = context.getApplicationContext();
        LICENSE_NAME = effectLicenseName;
        Env.start(new Config.Builder()
                .setApplicationContext(sAppContext)
                .setAppID(appId)
                .setLicenseUri("assets:///" + licenseName)
                .setLicenseCallback(new LicenseManager.Callback() {
                    @Override
                    public void onLicenseLoadSuccess(String licenseUri, String licenseId) {
                        Log.i(TAG, "TTSDK license loaded: " + licenseId);
                    }

                    @Override
                    public void onLicenseLoadError(String licenseUri, Exception e, boolean retryAble) {
                        Log.e(TAG, "TTSDK license " + licenseUri + " not loaded", e);
                    }
                })
                .build());
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
