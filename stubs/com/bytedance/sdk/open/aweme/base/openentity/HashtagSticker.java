// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a hashtag sticker.
package com.bytedance.sdk.open.aweme.base.openentity;

public class HashtagSticker extends Sticker {
    public String name;
}
