// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): the title text, the short title of a single image, and
// the hashtags and mentions marked in the title.
package com.bytedance.sdk.open.aweme.base;

import com.bytedance.sdk.open.aweme.base.openentity.TitleMarker;

import java.util.ArrayList;
import java.util.List;

public class TitleObject {
    public String title;
    public String shortTitle;
    public final List<TitleMarker> markers = new ArrayList<>();

    public void addMarker(TitleMarker marker) {
        markers.add(marker);
    }
}
