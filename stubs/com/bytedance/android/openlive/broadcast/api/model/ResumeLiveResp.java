// Stand-in for the DouYin broadcast SDK (open live): a resumed room and its push URL.
package com.bytedance.android.openlive.broadcast.api.model;

public class ResumeLiveResp {
    public int statusCode;
    public String prompts;
    public String openRoomId;
    public String pushUrl;
}
