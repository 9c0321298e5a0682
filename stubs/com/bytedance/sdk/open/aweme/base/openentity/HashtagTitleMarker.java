// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a hashtag marked in the title.
package com.bytedance.sdk.open.aweme.base.openentity;

public class HashtagTitleMarker extends TitleMarker {
    public String name;
}
