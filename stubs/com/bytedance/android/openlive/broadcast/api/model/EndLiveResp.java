// Stand-in for the DouYin broadcast SDK (open live): answer to turning a room off.
package com.bytedance.android.openlive.broadcast.api.model;

public class EndLiveResp {
    public int statusCode;
    public String prompts;
}
