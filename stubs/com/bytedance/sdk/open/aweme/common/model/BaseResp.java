// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a response, carried in the extras of the intent that
// starts the caller's entry activity (type 2: authorization, 4: share).
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String EXTRA_TYPE = "douyin_open.type";
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, getType());
        bundle.putInt("douyin_open.errorCode", errorCode);
        bundle.putString("douyin_open.errorMsg", errorMsg);
    }

    public void fromBundle(Bundle bundle) {
        errorCode = bundle.getInt("douyin_open.errorCode");
        errorMsg = bundle.getString("douyin_open.errorMsg");
    }
}
