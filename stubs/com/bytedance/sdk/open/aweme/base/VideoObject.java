// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): Video content URIs to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;
import java.util.List;

public class VideoObject implements IMediaObject {
    public ArrayList<String> mVideoPaths;

    @Override
    public List<String> paths() {
        return mVideoPaths;
    }

    @Override
    public boolean accepts(String mimeType) {
        return mimeType.startsWith("video/");
    }
}
