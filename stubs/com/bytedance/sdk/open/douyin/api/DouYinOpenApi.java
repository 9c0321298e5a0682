// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): plays the DouYin app. authorize
// grants the requested scope with a new code; share reads every content URI of the media (of an accepted MIME type)
// and publishes the request, or answers an error. Both answer by starting the request's callerLocalEntry activity
// with the response (state echoed) in its intent; handleIntent reads it back, or reports an intent it cannot read.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.IMediaObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DouYinOpenApi {
    public static final int ERROR_SHARE = -2;
    /** What the DouYin app has published, oldest first. */
    public static final List<Share.Request> published = new CopyOnWriteArrayList<>();

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean isShareSupportFileProvider() {
        return true;
    }

    public boolean isAppSupportShareToPublish() {
        return true;
    }

    public boolean isAppSupportMixShare() {
        return true;
    }

    public boolean authorize(Authorization.Request request) {
        Authorization.Response response = new Authorization.Response();
        response.authCode = UUID.randomUUID().toString();
        response.state = request.state;
        response.grantedPermissions = request.scope;
        return answer(request, response);
    }

    public boolean share(Share.Request request) {
        Share.Response response = new Share.Response();
        IMediaObject media = request.mMediaContent == null ? null : request.mMediaContent.mMediaObject;
        response.errorMsg = media == null ? "no media" : unreadable(media);
        if (response.errorMsg == null) {
            published.add(request);
        } else {
            response.errorCode = ERROR_SHARE;
        }
        return answer(request, response);
    }

    /** The first path that is not readable media of an accepted type, as an error text; null when all are. */
    private String unreadable(IMediaObject media) {
        ContentResolver resolver = activity.getContentResolver();
        for (String path : media.paths()) {
            Uri uri = Uri.parse(path);
            String type = resolver.getType(uri);
            if (type == null || !media.accepts(type)) {
                return "unsupported media type " + type + ": " + path;
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    return "cannot read " + path;
                }
            } catch (Exception e) {
                return "cannot read " + path + ": " + e;
            }
        }
        return null;
    }

    private boolean answer(BaseReq request, BaseResp response) {
        if (TextUtils.isEmpty(request.callerLocalEntry)) {
            return false;
        }
        Bundle extras = new Bundle();
        response.toBundle(extras);
        activity.startActivity(new Intent().setClassName(activity, request.callerLocalEntry).putExtras(extras));
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? 0 : extras.getInt(BaseResp.EXTRA_TYPE);
        BaseResp response = type == Authorization.TYPE ? new Authorization.Response()
                : type == Share.TYPE ? new Share.Response() : null;
        if (response == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        response.fromBundle(extras);
        handler.onResp(response);
        return true;
    }
}
