// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): the media of a share.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
