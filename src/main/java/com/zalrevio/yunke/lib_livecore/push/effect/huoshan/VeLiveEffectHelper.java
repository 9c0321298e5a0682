package com.zalrevio.yunke.lib_livecore.push.effect.huoshan;

import android.content.Context;

import java.io.File;

/**
 * Paths of the effect resources, kept in the app's external files under "assets": the licence bag
 * (LicenseBag.bundle), the algorithm models (ModelResource.bundle) and the beauty and filter nodes
 * (ComposeMakeup.bundle/ComposeMakeup). All paths are null until VeLiveSDKHelper.initTTSDK has run.
 */
public class VeLiveEffectHelper {

    private static String resourcePath(String child) {
        Context context = VeLiveSDKHelper.sAppContext;
        File root = context == null ? null : context.getExternalFilesDir("assets");
        return root == null ? null : new File(root, child).getAbsolutePath();
    }

    public static String getLicensePath(String name) {
        return name == null ? null : resourcePath("LicenseBag.bundle/" + name);
    }

    public static String getModelPath() {
        return resourcePath("ModelResource.bundle");
    }

    public static String getBeautyPathByName(String name) {
        return resourcePath("ComposeMakeup.bundle/ComposeMakeup/" + name);
    }
}
