// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a place (POI) sticker.
package com.bytedance.sdk.open.aweme.base.openentity;

public class PoiSticker extends Sticker {
    public String poiId;
}
