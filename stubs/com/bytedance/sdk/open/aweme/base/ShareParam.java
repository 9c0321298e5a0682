// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): title, place and stickers of a share.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public String poiId;
    public StickersObject stickersObject;
    public TitleObject titleObject;
}
