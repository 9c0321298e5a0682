/*
 * Adapts the DouyinBroadcastApi SDK to IOpenLiveManager. The constructor starts SDK
 * initialization, and the auth, start and close calls first wait on a CountDownLatch that the init
 * callback releases. Blocking work runs on a two-thread pool, while login and the broadcast dialog
 * are handed to MainThreadExecutor, so callbacks may arrive on the caller's thread, a pool thread
 * or that executor's thread. A failed init is remembered in errorMsg, reported to the next auth or
 * start caller, and retried. The current room id is kept in openRoomId and mirrored under "roomId"
 * in SharedPreferences; it is set when a broadcast starts and cleared on close, ban or kick-out,
 * which are also forwarded to the EventObserver.
 */
package com.zalrevio.yunke.lib_livecore.openlive.douyin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi;
import com.bytedance.android.openlive.broadcast.api.AccountAuthCallback;
import com.bytedance.android.openlive.broadcast.api.IBroadcastDialogCallback;
import com.bytedance.android.openlive.broadcast.api.model.AccountInfoResp;
import com.bytedance.android.openlive.broadcast.api.model.CamType;
import com.bytedance.android.openlive.broadcast.api.model.EndLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.LiveAngle;
import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;
import com.zalrevio.yunke.lib_livecore.openlive.IOpenLiveManager;
import com.zalrevio.yunke.lib_livecore.openlive.LiveBroadcastConfigModel;
import com.zalrevio.yunke.lib_livecore.push.helper.MainThreadExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DouYinOpenLiveManager implements IOpenLiveManager {
    private final SharedPreferences sp;
    private final String appId;
    private final ExecutorService executorService;
    private volatile String errorMsg;//初始化错误信息
    /**
     * Replaced by every initSDK call and counted down once by whichever init callback fires, so a
     * successful await means initialization finished, whether it succeeded or failed.
     */
    private CountDownLatch countDownLatch;
    /**
     * Id of the room this manager started or resumed; null or empty means not living. Volatile
     * because pool threads, the main-thread executor and callers all read and write it.
     */
    private volatile String openRoomId;
    private EventObserver observer;

    public DouYinOpenLiveManager(Application application, String appId) {
        sp = application.getSharedPreferences("openLive_config", Context.MODE_PRIVATE);
        this.appId = appId;
        executorService = Executors.newFixedThreadPool(2);
        initSDK(application, appId);
    }

    private void initSDK(Application application, String appId) {
        // A CountDownLatch cannot be reset, so each init attempt gets a new one. errorMsg is
        // cleared so callers stop seeing the previous failure while the retry runs.
        countDownLatch = new CountDownLatch(1);
        errorMsg = "";
        // Both callbacks count the latch down, so waiters wake on failure as well as success; only
        // onError leaves errorMsg non-empty.
        DouYinBroadcastHelper.init(application, appId, new DouYinBroadcastHelper.InitCallback() {
            @Override
            public void onSuccess() {
                errorMsg = "";
                countDownLatch.countDown();
            }

            @Override
            public void onError(String s) {
                errorMsg = s;
                countDownLatch.countDown();
                Log.e("TAG", "onInitializeFail() called with: s = [" + s + "]");
            }
        });
    }

    @Override
    public synchronized void addEventObserver(EventObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void removeEventObserver() {
        this.observer = null;
    }

    @Override
    public boolean isAuth() {
        return DouyinBroadcastApi.isAuthorized();
    }

    @Override
    public void requestAuth(Activity activity, AuthCallback authcallback) {
        // An earlier init failure is reported at once, on the caller's thread and with status -1,
        // and a new init is started so that a later call can succeed.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (authcallback != null) {
                authcallback.onFailed(-1, errorMsg);
            }
            initSDK(activity.getApplication(), appId);
            return;
        }
        executorService.execute(() -> {
            try {
                boolean await = countDownLatch.await(5, TimeUnit.SECONDS);
                if (!await) {
                    Log.e("DouYinOpenLiveManager", "onInitialize time out!!!", new Throwable("onInitialize time out!!!"));
                    // On timeout, init is restarted and the whole request is queued again, so this
                    // attempt produces no callback of its own.
                    initSDK(activity.getApplication(), appId);
                    requestAuth(activity, authcallback);
                    return;
                }
                // The SDK login needs the Activity and is handed to MainThreadExecutor; its result
                // passes straight through to authcallback.
                MainThreadExecutor.execute(() -> {
                    DouyinBroadcastApi.login(activity, new AccountAuthCallback() {
                        @Override
                        public void onSuccess() {
                            if (authcallback != null) {
                                authcallback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            if (authcallback != null) {
                                authcallback.onFailed(i, s);
                            }
                        }
                    });
                });
            } catch (Exception e) {
                authcallback.onFailed(-1, e.toString());
            }
        });
    }

    @Override
    public void quitLogin() {
        DouyinBroadcastApi.quitLogin();
    }

    @Override
    public void getAccountInfo(InfoCallback callback) {
        executorService.execute(() -> {
            // Runs on a pool thread and calls back there. A JSON error is only printed, and the
            // object built so far is still delivered.
            AccountInfoResp accountInfoResp = DouyinBroadcastApi.getAccountInfo();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("statusCode", accountInfoResp.statusCode);
                jsonObject.put("nickName", accountInfoResp.nickName);
                jsonObject.put("avatarThumb", accountInfoResp.avatarThumb);
                jsonObject.put("avatarLarge", accountInfoResp.avatarLarge);
                jsonObject.put("avatarMedium", accountInfoResp.avatarMedium);
                jsonObject.put("code", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.callback(jsonObject.toString());
        });
    }

    @Override
    public void startLive(Activity activity, String params, StartLiveCallback callback) {
        // Input errors and init-failure errors are reported synchronously on the caller's thread.
        // Every other result arrives later, from a pool thread or from the dialog callbacks.
        if (TextUtils.isEmpty(params)) {
            callback.callback(new LiveBroadcastConfigModel("params is null"));
            return;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            callback.callback(new LiveBroadcastConfigModel(errorMsg));
            initSDK(activity.getApplication(), appId);
            return;
        }
        executorService.execute(() -> {
            try {
                // Same 5-second wait as requestAuth, but a timeout here restarts init and fails
                // the request instead of retrying it.
                boolean await = countDownLatch.await(5, TimeUnit.SECONDS);
                if (!await) {
                    Log.e("DouYinOpenLiveManager", "onInitialize time out!!!", new Throwable("onInitialize time out!!!"));
                    initSDK(activity.getApplication(), appId);
                    callback.callback(new LiveBroadcastConfigModel("initialization time out"));
                    return;
                }
                JSONObject jsonObject = new JSONObject(params);

                // optInt returns 0 for a missing key. liveType 1 selects ANGLE_180, 2 selects
                // ANGLE_360, and any other value, including an absent key, gives STANDARD.
                int liveType = jsonObject.optInt("liveType");
                LiveAngle liveAngle = liveType == 1 ? LiveAngle.ANGLE_180 : (liveType == 2 ? LiveAngle.ANGLE_360 : LiveAngle.STANDARD);

                int cameraType = jsonObject.optInt("cameraType");
                // Only cameraType 1 picks CAM; every other value falls back to APP.
                CamType camType = cameraType == 1 ? CamType.CAM : CamType.APP;

                int openPublicPage = jsonObject.optInt("openPublicPage", 0);

                // openPublicPage 0, which is also the default, goes through the SDK dialog; any
                // other value starts directly. For example,
                // {"liveType":2,"cameraType":1,"openPublicPage":1} calls openLive with ANGLE_360
                // and CAM.
                if (openPublicPage == 0) {
                    String publicPageLayout = jsonObject.optString("publicPageLayout", "{\"x\":0,\"y\":0,\"w\":-1,\"h\":-1}");
                    openLivePageAndLive(activity, liveAngle, camType, publicPageLayout, callback);
                } else {
                    openLive(liveAngle, camType, callback);
                }
            } catch (Exception e) {
                // Catches malformed params: a JSONException from the parser becomes a failure
                // model carrying its message.
                callback.callback(new LiveBroadcastConfigModel(e.getMessage()));
            }
        });
    }

    @Override
    public void closeLive() {
        // An empty id makes the overload fall back to openRoomId.
        closeLive("");
    }

    @Override
    public void closeLive(String roomid) {
        // With no explicit id and no tracked room there is nothing to close, so no task is queued.
        if (TextUtils.isEmpty(roomid)) {
            if (TextUtils.isEmpty(openRoomId)) {
                return;
            }
            roomid = openRoomId;
        }
        // The copy is needed because roomid is reassigned above, and a lambda may capture only
        // effectively final locals.
        String finalRoomid = roomid;
        executorService.execute(() -> {
            try {
                // Waits up to 3 seconds for init but goes on to the turn-off call whatever the
                // wait returns.
                countDownLatch.await(3, TimeUnit.SECONDS);
                EndLiveResp endLiveResp = DouyinBroadcastApi.turnOffBroadcast(finalRoomid);
                // A non-zero status is only logged; the tracked state below is still cleared.
                if (endLiveResp != null && endLiveResp.statusCode != 0) {
                    Log.e("DouYinOpenLiveManager", "closeLive() error" + endLiveResp.statusCode + " " + endLiveResp.prompts);
                }
                // State is cleared only when the closed room is the current one, so closing
                // another room id leaves openRoomId and the stored "roomId" untouched.
                if (finalRoomid.equals(openRoomId)) {
                    openRoomId = null;
                    sp.edit().remove("roomId").apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public String getRoomid() {
        return openRoomId;
    }

    @Override
    public boolean isLiving() {
        return !TextUtils.isEmpty(openRoomId);
    }

    @Override
    public void getLiveStatus(String roomId, LiveStatusCallback callback) {
        executorService.execute(() -> {
            // Runs on a pool thread and reports the SDK's roomStatus value on that same thread.
            int roomStatus = DouyinBroadcastApi.getRoomStatus(roomId).roomStatus;
            callback.callback(roomStatus);
        });
    }

    private void openLive(LiveAngle liveAngle, CamType camType, StartLiveCallback callback) {
        executorService.execute(() -> {
            // Runs as its own pool task, separate from the startLive task that queued it.
            StartLiveResp startLiveResp = DouyinBroadcastApi.startBroadcast(liveAngle, camType);
            if (null == startLiveResp) {
                if (callback != null) {
                    callback.callback(new LiveBroadcastConfigModel("startBroadcast error"));
                }
                return;
            }
            // The room id is recorded and persisted before the push URL is checked, so it is kept
            // even when the response carries no URL.
            openRoomId = startLiveResp.openRoomId;
            sp.edit().putString("roomId", openRoomId).apply();
            String rtmpPushUrl = startLiveResp.rtmpPushUrl;
            if (TextUtils.isEmpty(rtmpPushUrl)) {
                // The failure message takes the form statusCode:prompts. For example, status 10
                // with prompts "busy" gives "10:busy" in a model with code "-1".
                callback.callback(new LiveBroadcastConfigModel(startLiveResp.statusCode + ":" + startLiveResp.prompts));
            } else {
                callback.callback(new LiveBroadcastConfigModel(rtmpPushUrl, openRoomId));
            }
        });
    }


    /**
     * The dialog reports its outcomes through the callback below: create or continue yield a push
     * URL, and later onEvent or onClose end the tracked room.
     */
    private void openLivePageAndLive(Activity activity, LiveAngle liveAngle, CamType camType, String publicPageLayout, StartLiveCallback callback) {
        MainThreadExecutor.execute(() -> {
            DouyinBroadcastApi.startBroadcastWithDialog(activity, liveAngle, camType, new IBroadcastDialogCallback() {
                @Override
                public boolean canAttach(Activity activity) {
                    return true;
                }

                @Override
                public void onCreateResult(StartLiveResp startLiveResp) {
                    if (startLiveResp == null) {
                        callback.callback(new LiveBroadcastConfigModel("open live error!"));
                        return;
                    }
                    openRoomId = startLiveResp.openRoomId;
                    sp.edit().putString("roomId", openRoomId).apply();
                    String rtmpPushUrl = startLiveResp.rtmpPushUrl;
                    if (TextUtils.isEmpty(rtmpPushUrl)) {
                        callback.callback(new LiveBroadcastConfigModel(startLiveResp.statusCode + ":" + startLiveResp.prompts));
                    } else {
                        callback.callback(new LiveBroadcastConfigModel(rtmpPushUrl, openRoomId));
                        // Only a successful create or continue emits TYPE_MINI_EVENT, and only
                        // after the caller already has its push URL.
                        notifyEvent(EventObserver.TYPE_MINI_EVENT);
                    }
                }

                @Override
                public void onContinueResult(ResumeLiveResp resumeLiveResp) {
                    if (resumeLiveResp == null) {
                        callback.callback(new LiveBroadcastConfigModel("Continue live error！"));
                        return;
                    }
                    String pushUrl = resumeLiveResp.pushUrl;
                    if (TextUtils.isEmpty(pushUrl)) {
                        callback.callback(new LiveBroadcastConfigModel(resumeLiveResp.statusCode + ":" + resumeLiveResp.prompts));
                    } else {
                        String roomID = resumeLiveResp.openRoomId;
                        // A resumed room replaces openRoomId only when the response names one.
                        // Unlike a new room, it is not written to SharedPreferences, and the
                        // callback gets the response's id even when that id is empty.
                        if (!TextUtils.isEmpty(roomID)) {

                            openRoomId = roomID;
                        }
                        callback.callback(new LiveBroadcastConfigModel(pushUrl, roomID));
                        notifyEvent(EventObserver.TYPE_MINI_EVENT);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel uses the same code:message form, with -1 as the code.
                    callback.callback(new LiveBroadcastConfigModel("-1:用户取消开播"));
                }

                @Override
                public void onError(int i, String s) {
                    callback.callback(new LiveBroadcastConfigModel(i + ":" + s));
                    Log.e("TAG", "onError() called with: i = [" + i + "], s = [" + s + "]");
                }

                @Override
                public void onEvent(int i) {
                    Log.d("TAG", "onEvent() called with: i = [" + i + "]");
                    // SDK event 2 is forwarded as a ban and event 1 as a kick-out, and both end
                    // the tracked room; any other value is only logged.
                    if (i == 2) {
                        openRoomId = null;
                        sp.edit().remove("roomId").apply();
                        notifyEvent(EventObserver.TYPE_BAN_LIVE);
                    } else if (i == 1) {
                        openRoomId = null;
                        sp.edit().remove("roomId").apply();
                        notifyEvent(EventObserver.TYPE_KICK_OUT_LIVE);
                    }
                }

                @Override
                public void onClose() {
                    // Closing the dialog also ends the tracked room and is forwarded as
                    // TYPE_CLOSE_LIVE.
                    openRoomId = null;
                    sp.edit().remove("roomId").apply();
                    notifyEvent(EventObserver.TYPE_CLOSE_LIVE);
                }
            });
        });
    }

    @Override
    public synchronized void showBroadcastViewBg(boolean show) {
    }

    private void notifyEvent(int type) {
        // The local copy keeps the null check and the call on the same reference even if
        // removeEventObserver runs in between. The observer is called on whatever thread raised
        // the event.
        EventObserver observer = this.observer;
        if (observer == null) {
            return;
        }
        observer.notifyEvent(type);
    }

    @Override
    public int getType() {
        return IOpenLiveManager.DOUYIN;
    }
}
