// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a user (open id) mentioned in the title.
package com.bytedance.sdk.open.aweme.base.openentity;

public class MentionTitleMarker extends TitleMarker {
    public String openId;
}
