// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): the sign-in request and its response.
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static final int TYPE = 2;

    public static class Request extends BaseReq {
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public String authTicket;
        public String clientKey;
        public String state;
        public String commentId;
        public String redirectUri;
        public String maskPhoneNumber;
        public String thirdAuthScene;
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("douyin_open.authCode", authCode);
            bundle.putString("douyin_open.state", state);
            bundle.putString("douyin_open.grantedPermissions", grantedPermissions);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            authCode = bundle.getString("douyin_open.authCode");
            state = bundle.getString("douyin_open.state");
            grantedPermissions = bundle.getString("douyin_open.grantedPermissions");
        }
    }
}
