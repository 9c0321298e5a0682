package com.zalrevio.yunke.lib_livecore.auth;

import android.app.Activity;

/**
 * 主播用户授权管理器
 */
public interface IAuthManager {

    /**
     * Type ids that the factories compare against. DOUYIN is the default type in
     * AuthManagerFactory.
     */
    int DOUYIN = 0;

    int ALI = 1;

    /**
     * 初始化用SDK
     *
     * @param paramsJson json数据
     *                   {"clientKey":"xxxx"}
     */
    void sdkInit(String paramsJson, IAuthRequestCallBack callBack);


    /**
     * 发起授权
     *
     * @param paramsJson json数据
     *                   {
     *                   "scope": "user_info,",
     *                   "optionalScope0": "String",
     *                   "optionalScope1": "String",
     *                   "authTicket": "String",
     *                   "clientKey": "String",
     *                   "state": "String",
     *                   "redirectUri": "String",
     *                   "maskPhoneNumber": "String",
     *                   "thirdAuthScene": "String",
     *                   "commentId": "String"
     *                   }
     * @param activity   宿主
     * @param callBack   授权回调
     *                   授权回调数据
     *                   {"authCode":"String", //授权码，成功时用于获取用户信息
     *                   "errorCode":"number", //错误码
     *                   "state":"String", //状态
     *                   "grantedPermissions":"String", //授权页面已授权的权限信息
     *                   "errorMsg":"String" //错误描述
     *                   }
     */
    void authRequest(String paramsJson, Activity activity, IAuthRequestCallBack callBack);

    /**
     * 获取实现类型
     */
    int getType();

    /**
     * 授权结果回调
     */
    interface IAuthRequestCallBack {
        /**
         * In the Douyin implementation, sdkInit passes "0" or "-1". authRequest passes either the
         * result JSON described above or an exception's text.
         */
        void onResult(String msg);
    }
}
