/*
 * Exposes resource downloads to React Native. download binds the current Activity to CoreService
 * on first use, then hands the url to the service along with an observer. The observer answers the
 * JS callback once the download starts, and reports progress, error and completion as
 * "YKDownloadResEvent" device events. stopDownload forwards to the already bound service. The
 * service reference and its connection are shared by all calls. When a download completes and the
 * service reports nothing else downloading, the module unbinds and clears the reference, so the
 * next download binds again.
 */
package com.zalrevio.yunke.llhkb.rndownload;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zalrevio.yunke.lib_ykbase.download.CoreService;
import com.zalrevio.yunke.lib_ykbase.download.DownLoadObserver;
import com.zalrevio.yunke.lib_ykbase.download.bean.DownloadInfo;
import com.zalrevio.yunke.llhkb.RNResultHelper;

/**
 * 下载资源类  ReactNative Module
 */
public class RNDownLoadModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNDownLoadModule";

    // 下载中
    private static final int DOWNLOAD_PROGRESS = 0;
    // 下载完成
    private static final int DOWNLOAD_COMPLETE = 1;
    // 下载错误
    private static final int DOWNLOAD_ERROR = 2;

    private final ReactApplicationContext mCallerContext;
    /**
     * Null means not bound, which makes the next download bind again. It is volatile because
     * service callbacks arrive on the main thread while bridge methods may run on another thread.
     */
    private volatile CoreService downLoadService;

    /**
     * Connection that doUnbindService releases. Each new bind attempt overwrites it, and
     * onServiceConnected then restores the first one that connected.
     */
    private ServiceConnection mServiceConnection;

    public RNDownLoadModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        // Name under which JavaScript looks up this module.
        return "RNTYKDownloadResTool";
    }

    @ReactMethod
    public void stopDownload(String url, final Callback callback) {
        // A download still waiting for its bind to connect also counts as "no task" here.
        if (downLoadService == null) {
            callback.invoke(RNResultHelper.getErrorResult("no task"));
            return;
        }
        downLoadService.stopDownLoad(url);
        callback.invoke(RNResultHelper.getSuccessResult());
    }

    @ReactMethod
    public void download(final String url, final Callback successCallback) {
        // The Activity is needed to bind the service and is captured for the later unbind, so
        // without one the call fails at once.
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            successCallback.invoke(RNResultHelper.getErrorResult("未知错误"));
            return;
        }
        // Each download made while the service is unbound creates its own connection and bind, so
        // its own url and callback reach startDownLoad once that bind connects.
        if (downLoadService == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // The cast relies on CoreService returning its MyBinder from onBind; any other
                    // binder type would throw ClassCastException here.
                    CoreService.MyBinder myBinder = (CoreService.MyBinder) iBinder;
                    // A download asked for before an earlier bind connected bound again: only the
                    // first connection is kept, and it is the one unbound when all are done.
                    if (downLoadService != null) currentActivity.unbindService(this); else mServiceConnection = this;
                    downLoadService = myBinder.getService();
                    startDownLoad(downLoadService, url, successCallback, currentActivity);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Log.e(TAG, "服务异常断开！！！");
                    // Clearing the field makes the next download bind the service again. Only the
                    // kept connection counts; a second one was let go in onServiceConnected.
                    if (mServiceConnection == this) downLoadService = null;
                }
            };
            Intent intent = new Intent(currentActivity, CoreService.class);
            // Binding is asynchronous, and BIND_AUTO_CREATE starts the service if needed. The
            // download only begins in onServiceConnected.
            currentActivity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            startDownLoad(downLoadService, url, successCallback, currentActivity);
        }
    }

    /**
     * successCallback is invoked only from onStart. Every later outcome reaches JS as an event
     * whose type field tells progress (0), completion (1) and error (2) apart.
     */
    private void startDownLoad(CoreService downLoadService, final String url, final Callback successCallback, final Activity currentActivity) {
        downLoadService.startDownLoad(url, new DownLoadObserver() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                // A React Native callback may be invoked only once, so failures after the start
                // can only be reported through events.
                successCallback.invoke(RNResultHelper.getSuccessResult());
            }

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                WritableMap params = Arguments.createMap();
                params.putInt("type", DOWNLOAD_PROGRESS);
                params.putString("url", downloadInfo.getUrl());
                // Sizes are sent as decimal strings, so a progress of 2048 arrives in JS as
                // "2048".
                params.putString("writtenSize", downloadInfo.getProgress() + "");
                params.putString("totalSize", downloadInfo.getTotal() + "");
                mCallerContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("YKDownloadResEvent", params);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error before any progress can leave the inherited downloadInfo null. A fresh
                // DownloadInfo built from the url still lets the event name which download failed.
                if (downloadInfo == null) downloadInfo = new DownloadInfo(url);

                WritableMap params = Arguments.createMap();
                params.putInt("type", DOWNLOAD_ERROR);
                params.putString("url", downloadInfo.getUrl());
                params.putString("writtenSize", downloadInfo.getProgress() + "");
                params.putString("totalSize", downloadInfo.getTotal() + "");
                params.putString("errDesc", e.getMessage());
                mCallerContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("YKDownloadResEvent", params);

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // 解绑服务
                if (!isDownLoad()) {
                    if (mServiceConnection != null) {
                        Log.e(TAG, "doUnbindService() called");
                        doUnbindService(currentActivity, mServiceConnection);
                    }
                }

                // No completion event is emitted when the download info has no file path.
                if (!TextUtils.isEmpty(downloadInfo.getPath())) {
                    WritableMap params = Arguments.createMap();
                    params.putInt("type", DOWNLOAD_COMPLETE);
                    params.putString("url", downloadInfo.getUrl());
                    params.putString("writtenSize", downloadInfo.getProgress() + "");
                    params.putString("totalSize", downloadInfo.getTotal() + "");
                    params.putString("path", downloadInfo.getPath());
                    mCallerContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("YKDownloadResEvent", params);
                }
            }
        });
    }

    /**
     * An unbound service counts as idle, so this is true only while bound and the service reports
     * downloading.
     */
    private boolean isDownLoad() {
        if (downLoadService != null) {
            if (downLoadService.isDownLoading()) {
                return downLoadService.isDownLoading();
            }
        }
        return false;
    }

    //解绑
    public void doUnbindService(Activity context, ServiceConnection serviceConnection) {
        // Does nothing when not bound. Any exception from unbindService, such as a connection that
        // is no longer registered, is swallowed. The field is then cleared so the next download
        // rebinds.
        if (downLoadService != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
            }
            downLoadService = null;
        }
    }
}
