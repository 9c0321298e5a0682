/*
 * Carries the outcome of starting a live: code "0" with a push URL and room id on success, or code
 * "-1" with only msg set on failure.
 */
package com.zalrevio.yunke.lib_livecore.openlive;

public class LiveBroadcastConfigModel {
    public String pushurl;
    public String code;
    public String msg;
    public String roomid;
    public String liveId;

    public LiveBroadcastConfigModel(String msg) {
        this.msg = msg;
        code = "-1";
    }

    public LiveBroadcastConfigModel(String pushurl, String roomid) {
        this.pushurl = pushurl;
        this.roomid = roomid;
        code = "0";
    }

    public LiveBroadcastConfigModel(String pushurl, String roomid,String liveId) {
        this.pushurl = pushurl;
        this.roomid = roomid;
        code = "0";
        this.liveId = liveId;
    }
}
