// Stand-in for the DouYin open SDK (sign-in and share through the DouYin app): a request; the answer goes to the activity named callerLocalEntry.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;
}
