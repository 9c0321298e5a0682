// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): Image content URIs to share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;
import java.util.List;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;

    @Override
    public List<String> paths() {
        return mImagePaths;
    }

    @Override
    public boolean accepts(String mimeType) {
        return mimeType.startsWith("image/");
    }
}
