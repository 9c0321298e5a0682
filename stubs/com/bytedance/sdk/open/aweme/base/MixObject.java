// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): image and video content URIs shared together.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;
import java.util.List;

public class MixObject implements IMediaObject {
    public ArrayList<String> mMediaPaths;

    @Override
    public List<String> paths() {
        return mMediaPaths;
    }

    @Override
    public boolean accepts(String mimeType) {
        return mimeType.startsWith("image/") || mimeType.startsWith("video/");
    }
}
