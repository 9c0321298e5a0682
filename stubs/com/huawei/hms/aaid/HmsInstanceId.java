// Stand-in for Huawei's HMS push client (com.huawei.hms.aaid.HmsInstanceId): the HMS Core service gives each app,
// identified by its app id, a push token that stays the same across launches; no Huawei server is reached.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.security.SecureRandom;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("app id is empty");
        }
        SharedPreferences prefs = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString(appId + scope, null);
        if (token == null) {
            token = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString(appId + scope, token).apply();
        }
        return token;
    }
}
