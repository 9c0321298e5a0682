// Stand-in for the DouYin broadcast SDK (open live): a room's status (DouyinBroadcastApi.ROOM_*).
package com.bytedance.android.openlive.broadcast.api.model;

public class RoomStatusResp {
    public int roomStatus;
}
