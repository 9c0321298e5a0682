/*
 * Static helpers for the push setup: a main-process check, launcher class lookup, notification
 * channel creation, raw-resource sound URIs and manifest meta-data reads. Push.init uses
 * shouldInit and the default createNotificationChannel.
 */
package com.zalrevio.push.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import timber.log.Timber;

public class PushUtils {

    private PushUtils() {
    }

    /**
     * Falls back to a fixed class name when the package has no launch intent or the lookup throws.
     */
    public static String getLaunchClassName(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null && intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return "com.zalrevio.core.activity.LauncherActivity";
    }

    public static boolean shouldInit(Context context) {
        // cmdline holds the process name followed by NUL bytes; trim strips them because they are
        // below the space character.
        File file = new File(String.format("/proc/%s/cmdline", android.os.Process.myPid()));
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String processName = bufferedReader.readLine().trim();
            // Only the main process is named exactly after the package; a process named with a
            // colon suffix fails this check.
            return context.getPackageName().equals(processName);
        } catch (Exception e) {
            // Any read failure, including a null first line, ends in false.
            Timber.e(e);
        }
        return false;
    }

    public static void createNotificationChannel(Context context) {
        // Supplies a fixed channel id with no custom sound.
        createNotificationChannel(context, "default_notification", "默认通知", "默认通知", null);
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName, String channelDesc, Uri sound) {
        // Notification channels exist only from API 26; on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android keeps most settings of an existing channel id, so these values take effect
            // only on first creation.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDesc);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableLights(true);
            channel.enableVibration(true);
            // A null sound leaves the system default sound in place.
            if (sound != null) {
                channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static Uri wrapRawSoundUri(Context context, String rawResName) {
        return Uri.parse(String.format("%s://%s/raw/%s", ContentResolver.SCHEME_ANDROID_RESOURCE, context.getPackageName(), rawResName));
    }


    /**
     * 从清单文件读取ApplicationMetaData
     *
     * @param context 上下文
     * @param key     获取数据的key
     * @return 获取到的结果
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // Values of any type are turned to text with toString; a missing key, a missing
                // bundle or an unknown package gives an empty string.
                Object o = metaData.get(key);
                if (o != null) {
                    return o.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


}
