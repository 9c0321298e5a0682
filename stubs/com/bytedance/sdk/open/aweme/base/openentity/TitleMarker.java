// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a mark in the title, starting at start.
package com.bytedance.sdk.open.aweme.base.openentity;

public abstract class TitleMarker {
    public int start;
}
