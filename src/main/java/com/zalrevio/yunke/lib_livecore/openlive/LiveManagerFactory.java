/*
 * Builds a new IOpenLiveManager on each call. As written, every type value, DOUYIN or otherwise,
 * yields a DouYinOpenLiveManager, which starts SDK initialization in its constructor.
 */
package com.zalrevio.yunke.lib_livecore.openlive;

import android.app.Application;

import com.zalrevio.yunke.lib_livecore.openlive.douyin.DouYinOpenLiveManager;

public class LiveManagerFactory {
    public static int defaultType = IOpenLiveManager.DOUYIN;

    public static IOpenLiveManager getLiveManager(int type, Application application, String appId) {
        if (type == IOpenLiveManager.DOUYIN) {
            return new DouYinOpenLiveManager(application, appId);
        } else {
            return new DouYinOpenLiveManager(application, appId);
        }
    }
}
