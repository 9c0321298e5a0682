// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): shared media: content URIs and the MIME types accepted.
package com.bytedance.sdk.open.aweme.base;

import java.util.List;

public interface IMediaObject {
    List<String> paths();

    boolean accepts(String mimeType);
}
