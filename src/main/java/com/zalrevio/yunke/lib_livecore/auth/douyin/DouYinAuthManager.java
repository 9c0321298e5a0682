/*
 * Runs one authorization round trip through the DouYinOpenApi SDK and reports the result as JSON
 * text. authRequest registers this object on the default EventBus, keeps the callback in one field
 * and calls goCheckAuth to build and send the request. DouYinEntryActivity posts the SDK's reply
 * as an Authorization.Response. authLoginResp turns that reply into JSON, answers once, clears the
 * field and unregisters. When no reply can come, authRequest answers "-1" itself.
 */
package com.zalrevio.yunke.lib_livecore.auth.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.zalrevio.yunke.lib_livecore.auth.IAuthManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class DouYinAuthManager implements IAuthManager {

    /**
     * Holds the one pending callback. A second authRequest made before the reply replaces it, so
     * only the latest caller is answered.
     */
    private volatile IAuthRequestCallBack callBack;

    /**
     * @param paramsJson {
     *                   "clientKey": "xxxxxx",
     *                   }
     */
    @Override
    public void sdkInit(String paramsJson, IAuthRequestCallBack callBack) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            String clientKey = jsonObject.optString("clientKey");
            // Reports "0" when initSDK returns true and "-1" otherwise. It initializes again even
            // if the SDK is already set up, and an empty clientKey falls back to the helper's
            // CLIENT_KEY.
            callBack.onResult(DouYinInitHelper.initSDK(clientKey) ? "0" : "-1");
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onResult("-1");
        }
    }

    /**
     * 授权
     *
     * @param paramsJson
     * @param activity
     * @param callBack
     */
    @Override
    public void authRequest(String paramsJson, Activity activity, IAuthRequestCallBack callBack) {
        // Registration comes before the request is sent so that the posted response finds this
        // subscriber. The check prevents a second register, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.callBack = callBack;
        if (!goCheckAuth(paramsJson, activity)) {
            // No response will come, e.g. the platform app is missing. A parse failure has
            // already answered and cleared the callback.
            if (this.callBack != null) {
                callBack.onResult("-1");
            }
            this.callBack = null;
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean goCheckAuth(String paramsJson, Activity activity) {
        // An uninitialized SDK is set up with an empty key, which DouYinInitHelper replaces with
        // CLIENT_KEY.
        if (!DouYinInitHelper.isInit()) {
            DouYinInitHelper.initSDK("");
        }
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Authorization.Request request = new Authorization.Request();

        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            // A missing scope becomes "user_info". Every other field is copied only when its key
            // is present, so absent keys keep the request's own defaults.
            request.scope = jsonObject.optString("scope", "user_info"); // 不允许为空
            if (jsonObject.has("optionalScope0")) {
                request.optionalScope0 = jsonObject.optString("optionalScope0");
            }
            if (jsonObject.has("optionalScope1")) {
                request.optionalScope1 = jsonObject.optString("optionalScope1");
            }
            if (jsonObject.has("authTicket")) {
                request.authTicket = jsonObject.optString("authTicket");
            }
            if (jsonObject.has("clientKey")) {
                request.clientKey = jsonObject.optString("clientKey");
            }
            if (jsonObject.has("state")) {
                request.state = jsonObject.optString("state"); // 自定义字段，回调时原样返回
            }
            if (jsonObject.has("commentId")) {
                request.commentId = jsonObject.optString("commentId"); // 评论Id
            }
            if (jsonObject.has("redirectUri")) {
                request.redirectUri = jsonObject.optString("redirectUri"); // 授权完成回调链接
            }
            if (jsonObject.has("maskPhoneNumber")) {
                request.maskPhoneNumber = jsonObject.optString("maskPhoneNumber"); // 脱敏后的手机号
            }
            if (jsonObject.has("thirdAuthScene")) {
                request.thirdAuthScene = jsonObject.optString("thirdAuthScene"); // 第三方授权场景值
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure sends the exception text through the callback, and the request
            // is not sent.
            callBack.onResult(e.toString());
            callBack = null;
            return false;
        }
        // Sends the SDK's answer to DouYinEntryActivity, which posts it on EventBus for
        // authLoginResp.
        request.callerLocalEntry = DouYinEntryActivity.class.getName();
        return douYinOpenApi.authorize(request);
    }


    /**
     * EventBus calls this on the posting thread for every Authorization.Response, including the
     * bad-intent error. With no pending callback the event is ignored and the subscription stays
     * in place.
     */
    @Subscribe
    public void authLoginResp(Authorization.Response response) {
        try {
            if (callBack != null) {
                // "authCode":"String", //授权码，成功时用于获取用户信息
                // "errorCode":"number", //错误码
                // "state":"String", //状态
                // "grantedPermissions":"String", //授权页面已授权的权限信息
                // "errorMsg":"String" //错误描述
                JSONObject result = new JSONObject();
                result.put("authCode", response.authCode);
                // errorCode goes in as a JSON number. A null field such as authCode is left out,
                // because put with a null value removes the key.
                result.put("errorCode", response.errorCode);
                result.put("state", response.state);
                result.put("grantedPermissions", response.grantedPermissions);
                result.put("errorMsg", response.errorMsg);
                callBack.onResult(result.toString());
                callBack = null;
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        return DOUYIN;
    }
}
