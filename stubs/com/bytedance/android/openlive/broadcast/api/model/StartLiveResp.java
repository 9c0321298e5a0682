// Stand-in for the DouYin broadcast SDK (open live): a started room and its RTMP push URL.
package com.bytedance.android.openlive.broadcast.api.model;

public class StartLiveResp {
    public int statusCode;
    public String prompts;
    public String openRoomId;
    public String rtmpPushUrl;
}
