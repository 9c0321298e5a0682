/*
 * Publishes local images or videos through the DouYinOpenApi SDK and reports the outcome to a
 * ShareCallback. publish parses the JSON and turns each path into a readable URI through
 * getFileUri. It then checks SDK support and builds a Share.Request with an optional title,
 * stickers, markers and platform tags. Before sending, it stores the callback in shareTaskIdMap
 * under the share id. DouYinEntryActivity posts the reply as a Share.Response, and shareResp
 * answers every stored callback, empties the map and unregisters.
 */
package com.zalrevio.yunke.lib_livecore.auth.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.StickersObject;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionSticker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.PoiSticker;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.zalrevio.yunke.lib_livecore.auth.IShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抖音分享
 */
public class DouYinShareManager implements IShareManager {

    /**
     * Pending callbacks keyed by share id. publish fills it just before sending; shareResp or a
     * failed send empties it.
     */
    private final Map<String, ShareCallback> shareTaskIdMap = new ConcurrentHashMap<>();

    /**
     * 初始化分享 sdk
     *
     * @param paramsJson {
     *                   "clientKey": "xxxxx",
     *                   }
     * @param callback   InitCallback
     */
    @Override
    public void sdkInit(String paramsJson, InitCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            String clientKey = jsonObject.optString("clientKey");
            if (!DouYinInitHelper.isInit()) {
                // Only the first initialization uses clientKey. Once a config exists this reports
                // "0", and a different key is ignored. A JSON parse failure reports the exception
                // text rather than "-1".
                callback.callback(!DouYinInitHelper.initSDK(clientKey) ? "-1" : "0");
            } else {
                callback.callback("0");
            }
        } catch (Exception e) {
            callback.callback(e.toString());
        }
    }


    @Override
    public void publish(Activity activity, String paramsJson, ShareCallback callback) {
        Log.e("TAG", "publish() called with: activity = [" + activity + "], paramsJson = [" + paramsJson + "], callback = [" + callback + "]");

        // By default the share id is the current time in milliseconds as decimal text, and a
        // non-empty "shareId" in the JSON replaces it. This default is also the id passed to
        // onFailed when the JSON cannot be parsed.
        String shareId = System.currentTimeMillis() + "";
        try {
            // Registration must happen before sending so that the posted Share.Response reaches
            // shareResp. The check avoids a second register, which EventBus rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            JSONObject jsonObject = new JSONObject(paramsJson);
            // optInt gives 0 when mediaType is missing or not numeric, so such a request is
            // treated as SHARE_TYPE_IMAGE.
            int shareType = jsonObject.optInt("mediaType");
            String paramShareId = jsonObject.optString("shareId");
            if (!TextUtils.isEmpty(paramShareId)) {
                shareId = paramShareId;
            }

            // data must be a JSON array. A single string or an empty array fails here with
            // "data为空".
            JSONArray pathArray = jsonObject.optJSONArray("data");
            // Only the value 1 limits the read grants to the first platform package. Any other
            // value also grants the second.
            int isOnlyShareDouYin = jsonObject.optInt("isOnlyShareDouYin");
            if (pathArray == null || pathArray.length() == 0) {
                callback.onFailed(shareId, -1, "data为空");
                return;
            }

            ArrayList<String> uriList = new ArrayList<>();
            // Every path must resolve, and the first missing file stops the whole share. For
            // example, ["/a.jpg","/missing.jpg"] fails with "/missing.jpg 不存在" and nothing is
            // sent.
            for (int i = 0, length = pathArray.length(); i < length; i++) {
                String path = pathArray.getString(i);
                String fileUri = getFileUri(activity.getApplication(), path, isOnlyShareDouYin == 1);
                if (TextUtils.isEmpty(fileUri)) {
                    callback.onFailed(shareId, -1, path + " 不存在");
                    return;
                }
                uriList.add(fileUri);
            }

            DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);

            //判断是否支持FileProvider文件共享
            if (!douYinOpenApi.isShareSupportFileProvider() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                callback.onFailed(shareId, -1, "版本不符合");
                return;
            }

            Share.Request request = new Share.Request();
            // shareToPublish is set only when the installed app supports it; otherwise the request
            // keeps the SDK default.
            if (douYinOpenApi.isAppSupportShareToPublish()) {
                request.shareToPublish = true;
            }
            request.mState = shareId;// 用作回调标记。回调时response对象中会包含该state
            //解析Param
            String title = jsonObject.optString("title");//（抖音单图有用）;
            String text = jsonObject.optString("text");//文案;
            String poiId = jsonObject.optString("poiID");//位置;

            JSONArray stickerArr = jsonObject.optJSONArray("stickers");
            boolean hasStickers = stickerArr != null && stickerArr.length() > 0;
            // The ShareParam is built only when title, text, poiID or stickers is non-empty.
            // hashtags and openIDs are read only inside this block, so on their own they are not
            // sent.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(text) || !TextUtils.isEmpty(poiId) || hasStickers) {
                ShareParam param = new ShareParam();
                TitleObject titleObject = new TitleObject();
                //单图分享时的短标题
                if (!TextUtils.isEmpty(title)) {
                    titleObject.shortTitle = title;
                }
                //文案
                if (!TextUtils.isEmpty(text)) {
                    titleObject.title = text;
                }
                if (!TextUtils.isEmpty(poiId)) {
                    param.poiId = poiId;
                }
                //贴纸
                if (hasStickers) {
                    StickersObject stickersObject = new StickersObject();
                    for (int i = 0; i < stickerArr.length(); i++) {
                        JSONObject stickerJson = stickerArr.getJSONObject(i);
                        // Type 0 adds a hashtag sticker, 1 a mention sticker and 2 a location
                        // sticker. Other types and entries with an empty value are skipped, and if
                        // every entry is skipped an empty StickersObject is still attached.
                        int type = stickerJson.optInt("type");
                        if (type == 0) {//话题贴纸
                            String hashtagText = stickerJson.optString("hashtagText");
                            if (!TextUtils.isEmpty(hashtagText)) {
                                HashtagSticker hashtagSticker = new HashtagSticker();
                                //话题贴纸名称
                                hashtagSticker.name = hashtagText;
                                stickersObject.addSticker(hashtagSticker);
                            }
                        } else if (type == 1) {//@抖音号贴纸
                            String openId = stickerJson.optString("openID");
                            if (!TextUtils.isEmpty(openId)) {
                                MentionSticker mentionSticker = new MentionSticker();
                                //用户openID
                                mentionSticker.openId = openId;
                                stickersObject.addSticker(mentionSticker);
                            }
                        } else if (type == 2) {//位置贴纸
                            String pid = stickerJson.optString("poiID");
                            if (!TextUtils.isEmpty(pid)) {
                                PoiSticker poiSticker = new PoiSticker();
                                //POI位置贴纸的ID
                                poiSticker.poiId = pid;
                                stickersObject.addSticker(poiSticker);
                            }
                        }
                    }
                    //贴纸结构体
                    param.stickersObject = stickersObject;
                }

                //话题数据
                JSONArray tags = jsonObject.optJSONArray("hashtags");
                if (tags != null && tags.length() > 0) {
                    for (int i = 0; i < tags.length(); i++) {
                        // Each element must be a JSON object; anything else throws, and the catch
                        // reports onFailed with the exception text. "index" becomes the start
                        // offset in the title, so {"index":"1","text":"abc"} gives start 1,
                        // because optInt converts numeric strings.
                        JSONObject hashTagJSON = tags.getJSONObject(i);
                        HashtagTitleMarker marker = new HashtagTitleMarker();
                        //话题名称
                        marker.name = hashTagJSON.optString("text");
                        //当前话题在标题中开始位置的坐标
                        marker.start = hashTagJSON.optInt("index");
                        titleObject.addMarker(marker);
                    }
                }

                //抖音号数据
                JSONArray openIDs = jsonObject.optJSONArray("openIDs");
                if (openIDs != null && openIDs.length() > 0) {
                    for (int i = 0; i < openIDs.length(); i++) {
                        JSONObject openIDsJSON = openIDs.getJSONObject(i);
                        // Uses the same layout as hashtags, but "text" holds the openID of the
                        // mentioned account.
                        MentionTitleMarker marker = new MentionTitleMarker();
                        //用户的openID
                        marker.openId = openIDsJSON.optString("text");
                        //当前抖音号在标题中开始位置的坐标
                        marker.start = openIDsJSON.optInt("index");
                        titleObject.addMarker(marker);
                    }
                }

                //填写分享的标题
                param.titleObject = titleObject;
                request.shareParam = param;
            }

            //内容填充
            MediaContent mediaContent = new MediaContent();
            //平台话题配置
            JSONArray tagList = jsonObject.optJSONArray("tagList");
            // tagList entries are copied as strings into mHashTagList, whether or not the
            // ShareParam block above ran.
            if (tagList != null && tagList.length() > 0) {
                int length = tagList.length();
                ArrayList<String> tagsList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    tagsList.add(tagList.getString(i));
                }
                request.mHashTagList = tagsList;
            }
            // Every branch wraps the same uriList. MIX also needs isAppSupportMixShare, and any
            // other type fails with "未知type".
            if (shareType == SHARE_TYPE_IMAGE) {
                //图片分享
                ImageObject image = new ImageObject();
                //本地图片Uri列表
                image.mImagePaths = uriList;
                mediaContent.mMediaObject = image;
            } else if (shareType == SHARE_TYPE_VIDEO) {
                //视频分享
                VideoObject video = new VideoObject();
                //本地视频Uri列表
                video.mVideoPaths = uriList;
                mediaContent.mMediaObject = video;
            } else if (shareType == SHARE_TYPE_MIX) {
                //图文分享
                if (douYinOpenApi.isAppSupportMixShare()) {
                    MixObject mixObject = new MixObject();
                    //本地图片/视频Uri列表
                    mixObject.mMediaPaths = uriList;
                    mediaContent.mMediaObject = mixObject;
                } else {
                    callback.onFailed(shareId, -1, "版本不支持混合发布");
                    return;
                }
            } else {
                callback.onFailed(shareId, -1, "未知type");
                return;
            }
            request.mMediaContent = mediaContent;
            //通知发起分享
            callback.onStart(shareId);
            // The callback is stored under shareId so shareResp can report back. If share()
            // returns false, no response comes: the entry is removed and onFailed is called.
            shareTaskIdMap.put(shareId, callback);
            // Sends the reply to DouYinEntryActivity, which posts it as a Share.Response for
            // shareResp.
            request.callerLocalEntry = DouYinEntryActivity.class.getName();
            //执行分享
            if (!douYinOpenApi.share(request)) {
                shareTaskIdMap.remove(shareId);
                callback.onFailed(shareId, -1, "分享失败");
            }
        } catch (Exception e) {
            // An exception from parsing, URI creation or the SDK is reported with code -1 and the
            // exception text.
            callback.onFailed(shareId, -1, e.toString());
        }
    }

    /**
     * Returns a URI string the platform app can read, or null when a plain path names no existing
     * file. A "content:" URI is returned unchanged after read access is granted. A file path is
     * mapped through the FileProvider authority "<package name>.fileprovider", which the app must
     * declare or getUriForFile throws. The first package always gets the grant; the second gets it
     * only when isDouYin is false.
     */
    public String getFileUri(Context mAppContext, String path, boolean isDouYin) {
        if (path.startsWith("content:")) {
            Uri resultUri = Uri.parse(path);
            mAppContext.grantUriPermission("com.ss.android.ugc.aweme", resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!isDouYin) {
                mAppContext.grantUriPermission("com.ss.android.ugc.aweme.lite", resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return resultUri.toString();
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Uri fileUri = FileProvider.getUriForFile(mAppContext, mAppContext.getPackageName() + ".fileprovider", file);
        mAppContext.grantUriPermission("com.ss.android.ugc.aweme", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!isDouYin) {
            mAppContext.grantUriPermission("com.ss.android.ugc.aweme.lite", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return fileUri.toString();
    }

    /**
     * Runs for every Share.Response posted on EventBus, and with nothing pending it returns and
     * stays subscribed. Otherwise every stored callback gets the same code and msg with its own
     * key as "state". errorCode 0 calls onSuccess and any other value calls onFailed. For example,
     * errorCode 0 with one entry "42" gives onSuccess("42", {"code":"0","msg":…,"state":"42"}).
     */
    @Subscribe
    public void shareResp(Share.Response response) {
        try {
            if (!shareTaskIdMap.isEmpty()) {
                JSONObject result = new JSONObject();
                // code is stored as text, so errorCode -2 becomes "-2", unlike the numeric
                // errorCode in the auth result.
                result.put("code", response.errorCode + "");
                result.put("msg", response.errorMsg);
                Log.e("TAG", "shareResp() called with: result = [" + result + "]");
                for (Map.Entry<String, ShareCallback> entry : shareTaskIdMap.entrySet()) {
                    result.put("state", entry.getKey());
                    if (response.errorCode == 0) {
                        entry.getValue().onSuccess(entry.getKey(), result.toString());
                    } else {
                        entry.getValue().onFailed(entry.getKey(), response.errorCode, result.toString());
                    }
                }
                // Clearing and unregistering end the round, and the next publish registers again.
                shareTaskIdMap.clear();
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
        }
    }
}
