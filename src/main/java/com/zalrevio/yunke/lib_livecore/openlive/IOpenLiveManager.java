/*
 * Defines the contract for a live-broadcast platform backend: authorization, account lookup,
 * starting, closing and querying a room. Results come back through the nested callback interfaces,
 * and room-level events are pushed to a single EventObserver.
 */
package com.zalrevio.yunke.lib_livecore.openlive;

import android.app.Activity;

public interface IOpenLiveManager {
    /**
     * Platform codes accepted by LiveManagerFactory.getLiveManager and returned by getType.
     */
    int DOUYIN = 0;
    int ALI = 1;

    void addEventObserver(EventObserver observer);

    void removeEventObserver();

    boolean isAuth();

    void requestAuth(Activity activity, AuthCallback callback);

    void quitLogin();
    void getAccountInfo(InfoCallback callback);

    void startLive(Activity activity, String params, StartLiveCallback callback);

    void closeLive();

    void closeLive(String roomid);

    String getRoomid();
    boolean isLiving();
    void getLiveStatus(String roomId, LiveStatusCallback callback);

    interface AuthCallback {
        void onSuccess();

        void onFailed(int statusCode, String errorMsg);
    }

    interface EventObserver {
        int TYPE_PUSH_CONFIG = 0;
        int TYPE_MINI_EVENT = 1;
        int TYPE_CLOSE_LIVE = 2;
        int TYPE_BAN_LIVE = 3;
        int TYPE_KICK_OUT_LIVE = 4;
        /**
         * Receives one of the TYPE_ constants above whenever the implementation reports a room
         * event such as a close, ban or kick-out.
         */
        void notifyEvent(int type);
    }

    interface StartLiveCallback {
        void callback(LiveBroadcastConfigModel config);
    }

    interface InfoCallback {
        void callback(String s);
    }

    interface LiveStatusCallback {
        void callback(int status);
    }

    void showBroadcastViewBg(boolean show);

    int getType();
}
