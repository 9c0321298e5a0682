// Stand-in for JPush's client SDK (cn.jpush.android.api.JPushInterface): registering the device gives it a
// registration id, kept across launches, which the SDK hands to the app's JPushMessageService subclass declared in
// the manifest (action cn.jpush.android.intent.SERVICE_MESSAGE); no push server is reached. It keeps the badge
// number it is given, as the launcher would show it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import cn.jpush.android.service.JPushMessageService;

import java.security.SecureRandom;

public class JPushInterface {
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";

    private static volatile int badgeNumber;

    /** Registers the device; the registration id reaches the app's service from the SDK's own thread. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString("registration_id", id).apply();
        }
        String registrationId = id;
        Intent intent = new Intent(ACTION_SERVICE_MESSAGE).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            new Thread(() -> {
                try {
                    JPushMessageService service = (JPushMessageService) Class.forName(info.serviceInfo.name)
                            .getDeclaredConstructor().newInstance();
                    service.onRegister(app, registrationId);
                } catch (ReflectiveOperationException e) {
                    Log.e("JPush", "cannot reach " + info.serviceInfo.name, e);
                }
            }).start();
        }
    }

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    /** The badge the launcher shows (not in JPush's API). */
    public static int getBadgeNumber() {
        return badgeNumber;
    }
}
