/*
 * Support depends only on the device maker being Huawei or Honor. init fetches an HCM token on a
 * new thread and reports either the token or an error message to PushCallbackHandler under the
 * huawei channel. The app id comes from manifest meta-data. setBadgeCount sends the count to the
 * launcher's content provider and only logs a failure.
 */
package com.zalrevio.push.huawei;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.zalrevio.push.common.BasePushClient;
import com.zalrevio.push.common.PushCallbackHandler;
import com.zalrevio.push.common.PushChannel;
import com.zalrevio.push.common.PushUtils;

import timber.log.Timber;

/**
 * 华为推送, on Huawei and Honor devices.
 */
public class HuaweiPushClient extends BasePushClient {

    public HuaweiPushClient(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        // Case-insensitive, so "HUAWEI" or "Honor" also match.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * getToken blocks, so it runs on its own thread.
     */
    @Override
    public void init() {
        new Thread(() -> {
            try {
                // The meta-data value carries an "appid=" prefix, which is stripped here; for
                // example "appid=12345" becomes "12345".
                String appId = PushUtils.getMetaDataValue(context, "com.huawei.hms.client.appid").replace("appid=", "");
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                // A null or empty token is reported as an error, not as a success.
                if (TextUtils.isEmpty(token)) {
                    PushCallbackHandler.onTokenError(PushChannel.huawei, "获取失败: token为空");
                } else {
                    PushCallbackHandler.onTokenSuccess(PushChannel.huawei, token);
                }
            } catch (ApiException e) {
                Timber.e(e);
                // The ApiException message is appended to the same error prefix used for an empty
                // token.
                PushCallbackHandler.onTokenError(PushChannel.huawei, "获取失败: " + e.getMessage());
            }
        }).start();
    }

    /**
     * The Huawei launcher takes the badge for the launch activity through its settings provider.
     */
    @Override
    public void setBadgeCount(int count) {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", PushUtils.getLaunchClassName(context));
        extra.putInt("badgenumber", count);
        try {
            // Any exception, such as a launcher without this provider, is only logged.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
