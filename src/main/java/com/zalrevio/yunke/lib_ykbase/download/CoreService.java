/*
 * Runs a bound service that starts and stops downloads and keeps the app in the foreground while
 * any download is registered. onCreate gives ResourceManager the application context before it
 * builds the DownloadService, because that constructor reads the download path through the
 * context. startDownLoad wraps the caller's observer so that the first progress callback raises a
 * foreground notification and each finish or error drops it once the DownloadService map holds no
 * more urls. Clients reach the service object through MyBinder.
 */
package com.zalrevio.yunke.lib_ykbase.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalrevio.yunke.lib_ykbase.R;
import com.zalrevio.yunke.lib_ykbase.download.bean.DownloadInfo;

/**
 * @Description 用于管理云刻组件下载
 */
public class CoreService extends Service {
    private final static String TAG = "CoreService";

    /**
     * 下载组件service
     */
    DownloadService downloadService;

    private final MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be set before DownloadService is built, since its constructor resolves
        // the download directory through ResourceManager.
        Log.e(TAG, "onCreate() called");
        //资源管理者初始化
        ResourceManager.mInstance.setContext(getApplication());

        //下载组件初始化
        downloadService = new DownloadService();

    }


    /**
     * 设置前台常驻标识
     */
    private void setForeground() {
        try {
            // The channel name and the notification text are the app's label followed by the
            // keep-running string.
            String title = getResources().getString(getApplicationInfo().labelRes) + getString(R.string.yk_keep_running);
            NotificationChannel channel = new NotificationChannel("LOCAL_SERVICE_NOTIFICATION", title, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            // 创建Notification.Builder对象
            NotificationCompat.Builder builder = new NotificationCompat.Builder(CoreService.this, "LOCAL_SERVICE_NOTIFICATION")
                    .setContentText(title)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(0X00000008)
                    .setVibrate(new long[]{0L})
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(null);


            // getIdentifier returns 0 when the app has no launcher mipmap, so the small icon is
            // set only when one is found.
            int resId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
            if (resId != 0) {
                builder.setSmallIcon(resId);
            }

            // Any failure while building or posting the notification is caught below. The download
            // then goes on without a foreground notification.
            startForeground(1999, builder.build());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭常驻通知
     */
    private void closeForeground() {
        // Passing true also removes the notification from the shade.
        stopForeground(true);
    }

    /**
     * Lets a bound client call the service's public methods directly in the same process.
     */
    public class MyBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Progress callbacks are forwarded to the caller's observer unchanged. Foreground is raised
     * only on Android O and later.
     */
    public void startDownLoad(String url, DownLoadObserver downLoadObserver) {
        downloadService.download(url, new DownLoadObserver() {
            @Override
            public void onStart(DownloadInfo downLoadEntity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setForeground();
                }
                downLoadObserver.onStart(downLoadEntity);
            }

            @Override
            public void onNext(DownloadInfo entity) {
                super.onNext(entity);
                downLoadObserver.onNext(entity);
            }

            @Override
            public void onError(Throwable e) {
                // DownloadService removes the url from its map in doOnError before this runs. The
                // busy check below therefore counts only the other downloads. For a rejected
                // duplicate url, the first download's entry is still present, so the notification
                // stays.
                super.onError(e);
                //没有其他下载任务时关闭常驻通知
                if (!isDownLoading()) {
                    closeForeground();
                }
                downLoadObserver.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // readIO removes the url before signalling completion. With no other entry left,
                // the notification closes after the caller has been told.
                downLoadObserver.onComplete();
                //判断当前是否有下载任务，没有的话关闭常驻通知
                if (!isDownLoading()) {
                    closeForeground();
                }
            }
        });
    }


    /**
     * Cancelling a url with no entry does nothing. A url still being prepared only loses its map
     * entry.
     */
    public void stopDownLoad(String url) {
        downloadService.cancel(url);
    }

    public boolean isDownLoading() {
        // Placeholder entries with no HTTP call yet also count as busy.
        return !downloadService.getDownCalls().isEmpty();
    }
}
