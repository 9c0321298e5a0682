// Stand-in for the DouYin broadcast SDK (open live): a sign-in and broadcast platform kept in memory. init (on its
// own thread) needs an app id; login signs the account in (nick name from the setting "openlive.nickname"); each
// started room gets the next id and an RTMP push URL on this machine (setting "openlive.rtmp", default loopback).
// The dialog variant reports the created room to its callback and, once that room is turned off, its close.
package com.bytedance.android.openlive.broadcast;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastDialogCallback;
import com.bytedance.android.openlive.broadcast.api.InitializeCallback;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.CamType;
import com.bytedance.android.openlive.broadcast.api.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.api.model.RoomStatusResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DouyinBroadcastApi {
    public static final int ROOM_NONE = 0;
    public static final int ROOM_LIVING = 1;
    public static final int ROOM_CLOSED = 2;
    public static final int ERROR = -1;

    private static volatile String appId;
    /** The signed-in account's nick name; null when signed out. */
    private static volatile String nickName;
    private static final AtomicInteger lastRoomId = new AtomicInteger();
    private static final Map<String, Integer> rooms = new ConcurrentHashMap<>();
    private static final Map<String, IBroadcastDialogCallback> dialogs = new ConcurrentHashMap<>();

    public static void init(Application application, String appId, InitializeCallback callback) {
        new Thread(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onInitializeFail("appId is empty");
                return;
            }
            DouyinBroadcastApi.appId = appId;
            callback.onInitializeSuccess();
        }).start();
    }

    public static boolean isAuthorized() {
        return nickName != null;
    }

    public static void login(Activity activity, AccountAuthCallback callback) {
        if (appId == null) {
            callback.onFailed(ERROR, "not initialized");
            return;
        }
        // Sign-in succeeds at once, with no authorization step by the user; the SDK's login asks
        // the user to authorize the account through Douyin before reporting success.
        nickName = System.getProperty("openlive.nickname", "anchor");
        callback.onSuccess();
    }

    public static void quitLogin() {
        nickName = null;
    }

    public static AccountInfoResp getAccountInfo() {
        AccountInfoResp resp = new AccountInfoResp();
        resp.nickName = nickName;
        if (resp.nickName == null) {
            resp.statusCode = ERROR;
            resp.prompts = "not logged in";
        }
        return resp;
    }

    public static StartLiveResp startBroadcast(LiveAngle liveAngle, CamType camType) {
        StartLiveResp resp = new StartLiveResp();
        if (!isAuthorized()) {
            resp.statusCode = ERROR;
            resp.prompts = "not logged in";
            return resp;
        }
        resp.openRoomId = String.valueOf(lastRoomId.incrementAndGet());
        resp.rtmpPushUrl = System.getProperty("openlive.rtmp", "rtmp://127.0.0.1:1935/live") + "/" + resp.openRoomId;
        rooms.put(resp.openRoomId, ROOM_LIVING);
        return resp;
    }

    /**
     * No dialog is shown here: the room is created straight away, and of the callback only
     * canAttach, onError, onCreateResult and later onClose are ever called, never
     * onContinueResult, onCancel or onEvent, which the SDK's dialog can report.
     */
    public static void startBroadcastWithDialog(Activity activity, LiveAngle liveAngle, CamType camType,
                                                IBroadcastDialogCallback callback) {
        if (!callback.canAttach(activity)) {
            callback.onError(ERROR, "cannot attach to " + activity);
            return;
        }
        StartLiveResp resp = startBroadcast(liveAngle, camType);
        if (resp.openRoomId == null) {
            callback.onError(resp.statusCode, resp.prompts);
            return;
        }
        dialogs.put(resp.openRoomId, callback);
        callback.onCreateResult(resp);
    }

    public static RoomStatusResp getRoomStatus(String roomId) {
        RoomStatusResp resp = new RoomStatusResp();
        Integer status = roomId == null ? null : rooms.get(roomId);
        resp.roomStatus = status == null ? ROOM_NONE : status;
        return resp;
    }

    public static EndLiveResp turnOffBroadcast(String roomId) {
        EndLiveResp resp = new EndLiveResp();
        if (!rooms.replace(roomId, ROOM_LIVING, ROOM_CLOSED)) {
            resp.statusCode = ERROR;
            resp.prompts = "room " + roomId + " is not live";
            return resp;
        }
        IBroadcastDialogCallback dialog = dialogs.remove(roomId);
        if (dialog != null) {
            new Handler(Looper.getMainLooper()).post(dialog::onClose);
        }
        return resp;
    }
}
