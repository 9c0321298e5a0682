/*
 * Hands out share managers. getDefaultShareManager passes the mutable static defaultType to
 * getShareManager, which builds a new manager on every call.
 */
package com.zalrevio.yunke.lib_livecore.auth;

import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinShareManager;

public class ShareManagerFactory {

    /**
     * 默认实现
     */
    public static int defaultType = IShareManager.DOUYIN;

    /**
     * 获取默认的分享管理器
     *
     * @return IShareManager
     */
    public static IShareManager getDefaultShareManager() {
        return getShareManager(defaultType);
    }

    public static IShareManager getShareManager(int type) {
        // Each caller gets its own instance and therefore its own map of pending shares.
        return type == IShareManager.DOUYIN ? new DouYinShareManager() : new DouYinShareManager();
    }
}
