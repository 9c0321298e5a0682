// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a sticker mentioning a user by open id.
package com.bytedance.sdk.open.aweme.base.openentity;

public class MentionSticker extends Sticker {
    public String openId;
}
