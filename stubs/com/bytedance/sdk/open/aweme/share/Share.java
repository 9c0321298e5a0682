// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): the share (publish) request and its response.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    public static final int TYPE = 4;

    public static class Request extends BaseReq {
        public boolean shareToPublish;
        public String mState;
        public ShareParam shareParam;
        public ArrayList<String> mHashTagList;
        public MediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
