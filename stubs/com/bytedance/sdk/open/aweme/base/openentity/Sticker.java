// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a sticker on shared media.
package com.bytedance.sdk.open.aweme.base.openentity;

public abstract class Sticker {
}
