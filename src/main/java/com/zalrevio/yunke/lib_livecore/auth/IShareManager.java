package com.zalrevio.yunke.lib_livecore.auth;

import android.app.Activity;

/**
 * 内容发布管理器
 */
public interface IShareManager {

    /**
     * Type id that ShareManagerFactory matches, and also its default. The SHARE_TYPE values below
     * are the mediaType field of publish. A missing mediaType reads as 0, which is a single image.
     * onFailed gets code -1 for local failures and the platform's errorCode otherwise.
     * InitCallback receives "0", "-1" or an exception's text.
     */
    int DOUYIN = 0;

    /**
     * 单图
     */
    int SHARE_TYPE_IMAGE = 0;
    /**
     * 视频
     */
    int SHARE_TYPE_VIDEO = 1;
    /**
     * 混合
     */
    int SHARE_TYPE_MIX = 2;


    /**
     * 初始化分享SDK
     *
     * @param paramsJson {
     *                   "clientKey": "xxxxx",
     *                   }
     * @param callback   InitCallback
     */
    void sdkInit(String paramsJson, InitCallback callback);

    /**
     * 分享发布
     *
     * @param paramsJson {
     *                   mediaType:'0',//0：单图，1：视频，2：混合
     *                   shareId: String, 操作id
     *                   title: String; 标题(抖音单图有用)
     *                   text: String; 抖音正文文案
     *                   data: (本地路径 or content格式的路径); 视频或图片uri
     *                   isOnlyShareDouYin: 1 只授权给抖音
     *                   poiID: string: 视频和图片的位置
     *                   openIDs: [ //  抖音号标记
     *                   {
     *                   index: 1,
     *                   text: ''
     *                   }
     *                   ]
     *                   stickers: [//贴纸
     *                   {
     *                   type: 1,
     *                   openID: 'gfaggaga-asfasfasf-fgaggag-sfasf',
     *                   poiID:‘xxxx’  ,
     *                   hashtagText:'#dasdasdas'
     *                   }
     *                   ],
     *                   hashtags: [
     *                   {
     *                   index: '1',
     *                   text: 'fgaggaf'
     *                   }
     *                   ]，
     *                   tagList:[]
     *                   }
     * @param callback   ShareCallback
     */
    void publish(Activity activity, String paramsJson, ShareCallback callback);

    /**
     * 分享结果回调
     */
    interface ShareCallback {

        /**
         * 发起分享结果回调
         */
        void onStart(String shareId);

        /**
         * 分享结果回调
         * result 抖音回传结果
         */
        void onSuccess(String shareId, String result);

        /**
         * 分享结果失败回调
         */
        void onFailed(String shareId, int code, String msg);

    }

    /**
     * SDK初始化结果回调
     */
    interface InitCallback {

        /**
         * sdk初始化结果回调
         *
         * @param result
         */
        void callback(String result);
    }
}
