// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): the stickers of a share.
package com.bytedance.sdk.open.aweme.base;

import com.bytedance.sdk.open.aweme.base.openentity.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickersObject {
    public final List<Sticker> stickers = new ArrayList<>();

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
    }
}
