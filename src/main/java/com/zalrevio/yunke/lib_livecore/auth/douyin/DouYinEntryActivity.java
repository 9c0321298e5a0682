/*
 * Receives the SDK's callback intent, lets DouYinOpenApi parse it, posts the parsed response on
 * the default EventBus and then closes. Authorization responses reach DouYinAuthManager and share
 * responses reach DouYinShareManager. A malformed intent is reported as an authorization error.
 */
package com.zalrevio.yunke.lib_livecore.auth.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收抖音回调并通过EventBus转发结果
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // Without an API object nothing can be dispatched, so the activity closes at once.
        if (douYinOpenApi != null) {
            douYinOpenApi.handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("TAG", "onResp() called with: resp = [" + baseResp + "]");
        // Any other response type is neither posted nor finished here.
        if (baseResp.getType() == 2) {// check_auth
            Authorization.Response resp = (Authorization.Response) baseResp;
            EventBus.getDefault().post(resp);
            finish();
        } else if (baseResp.getType() == 4) {//share
            Share.Response resp = (Share.Response) baseResp;
            EventBus.getDefault().post(resp);
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        //错误数据
        Authorization.Response response = new Authorization.Response();
        // The fixed -10000 reaches DouYinAuthManager like any other error code. Subscribers of
        // Share.Response receive nothing from this path.
        response.errorCode = -10000;
        response.errorMsg = "intent出错啦";
        EventBus.getDefault().post(response);
        finish();
    }
}
