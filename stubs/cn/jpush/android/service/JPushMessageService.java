// Stand-in for JPush's JPushMessageService: the app subclasses it to receive its registration id (from
// JPushInterface.init) and custom messages, which arrive as an intent with the JPushInterface.EXTRA_MESSAGE extra.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public class JPushMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        if (message != null) {
            CustomMessage customMessage = new CustomMessage();
            customMessage.message = message;
            onMessage(this, customMessage);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
