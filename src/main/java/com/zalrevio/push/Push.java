/*
 * Keeps one app-wide push state: init starts each supported vendor client in the main process and
 * registers a PushCallback that fills per-channel token and error maps and fans pass-through
 * messages out to listeners. getBindInfo answers at once when every client has a token or every
 * client has an error; otherwise it queues the listener and polls once a second for up to 15
 * ticks. The maps and listener sets are guarded by mutex, which is this, so callbacks share the
 * lock of the synchronized methods. init must run before getBindInfo, or getBindInfo reports a
 * configuration error.
 */
package com.zalrevio.push;

import android.content.Context;
import android.util.Log;

import com.zalrevio.push.common.BasePushClient;
import com.zalrevio.push.common.PushCallback;
import com.zalrevio.push.common.PushCallbackHandler;
import com.zalrevio.push.common.PushChannel;
import com.zalrevio.push.common.PushUtils;
import com.zalrevio.push.huawei.HuaweiPushClient;
import com.zalrevio.push.jiguang.JGPushClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class Push {

    /**
     * Holds only clients whose isSupport returned true; its size is the target that the token and
     * error map sizes are compared against.
     */
    private final List<BasePushClient> pushClients = new ArrayList<>();

    /**
     * Keyed by channel, so a repeated callback for one channel overwrites and the size counts
     * distinct channels.
     */
    private final Map<PushChannel, String> pushTokenMap = new HashMap<>();
    private final Map<PushChannel, String> pushErrorMap = new HashMap<>();
    private final Set<OnTokenListener> onTokenListeners = new HashSet<>();

    private final Set<OnPassThroughListener> onPassThroughListeners = new HashSet<>();

    /**
     * Only the newest polling subscription is kept; onSubscribe disposes any previous one before
     * storing the new one.
     */
    private volatile Disposable checkTokenDisposable;

    private final Object mutex = this;

    private Push() {
    }

    public static Push getInstance() {
        // The holder class is initialized on the first call, and JVM class initialization makes
        // the single instance thread-safe.
        return Singleton.instance;
    }

    private static class Singleton {
        private static final Push instance = new Push();
    }

    public synchronized void init(Context context) {
        if (!PushUtils.shouldInit(context)) {
            Timber.d("非主进程，不初始化推送");
            return;
        }

        // The guard tests the client list, so if no client was supported the list stays empty and
        // a later init call runs the setup again.
        if (!pushClients.isEmpty()) {
            Timber.e("已初始化过，无需重复调用");
            return;
        }

        // Set before any client's init runs, so results the clients report have a receiver.
        PushCallbackHandler.setPushCallback(new PushCallback() {
            @Override
            public void onTokenSuccess(PushChannel channel, String token) {
                synchronized (mutex) {
                    pushTokenMap.put(channel, token);
                }
            }

            @Override
            public void onTokenError(PushChannel channel, String error) {
                synchronized (mutex) {
                    pushErrorMap.put(channel, error);
                }
            }

            @Override
            public void onPassThrough(String content) {
                synchronized (mutex) {
                    // Runs under the mutex, so add and remove calls from other threads wait until
                    // every listener has been called.
                    Iterator<OnPassThroughListener> iterator = onPassThroughListeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onPassThrough(content);
                    }
                }
            }
        });

        // Clients get the application context, so they do not hold an Activity passed in.
        Context ac = context.getApplicationContext();

        BasePushClient huaweiPushClient = new HuaweiPushClient(ac);
        BasePushClient jgPushClient = new JGPushClient(ac);

        // Both clients can be active at once, giving a list of zero, one or two entries.
        if (huaweiPushClient.isSupport()) {
            huaweiPushClient.init();
            this.pushClients.add(huaweiPushClient);
        }
        if (jgPushClient.isSupport()) {
            jgPushClient.init();
            this.pushClients.add(jgPushClient);
        }
        Timber.d("pushClients: %s", pushClients);
        synchronized (mutex) {
            // A getBindInfo before this init left a placeholder error that no longer holds.
            pushErrorMap.remove(PushChannel.unknown);
        }

        PushUtils.createNotificationChannel(context);
    }

    public synchronized void getBindInfo(OnTokenListener listener) {
        if (pushClients.isEmpty()) {
            Timber.e("请检查推送配置信息");
            // This entry stays in pushErrorMap, returned to later callers as well, until the
            // next init.
            pushErrorMap.put(PushChannel.unknown, "请检查推送配置信息");
            listener.onTokenError(pushErrorMap);
            return;
        }

        // With two clients, both must have a token; one token and one error gives sizes 2, 1, 1
        // and falls through to polling.
        if (pushClients.size() == pushTokenMap.size()) {
            Timber.d("pushTokenMap: %s", pushTokenMap);
            listener.onTokenSuccess(pushTokenMap);
            return;
        }

        // An unknown entry left by an earlier poll's onError or onComplete also counts toward this
        // size.
        if (pushClients.size() == pushErrorMap.size()) {
            Timber.e("pushErrorMap: %s", pushErrorMap);
            listener.onTokenError(pushErrorMap);
            return;
        }

        // A set, so the same listener passed twice before a result is notified once.
        this.onTokenListeners.add(listener);
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(15)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        synchronized (mutex) {
                            // A newer getBindInfo call cancels the older poll; the queued
                            // listeners are shared, so the new poll serves all of them.
                            if (checkTokenDisposable != null && !checkTokenDisposable.isDisposed()) {
                                checkTokenDisposable.dispose();
                            }
                            checkTokenDisposable = d;
                        }
                    }

                    @Override
                    public void onNext(Long retryCount) {
                        synchronized (mutex) {
                            Timber.d("retryCount: %s, pushTokenMap: %s", retryCount, pushTokenMap);
                            // Notified listeners are removed from the set, so each is called at
                            // most once.
                            if (pushClients.size() == pushTokenMap.size()) {
                                Iterator<OnTokenListener> iterator = onTokenListeners.iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().onTokenSuccess(pushTokenMap);
                                    iterator.remove();
                                }
                                // Disposing ends the stream, so onComplete does not run after a
                                // success.
                                checkTokenDisposable.dispose();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        synchronized (mutex) {
                            // The unknown placeholder is added only when no channel has reported
                            // its own error.
                            if (pushErrorMap.isEmpty()) {
                                pushErrorMap.put(PushChannel.unknown, Log.getStackTraceString(e));
                            }
                            Iterator<OnTokenListener> iterator = onTokenListeners.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().onTokenError(pushErrorMap);
                                iterator.remove();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        synchronized (mutex) {
                            Timber.d("pushTokenMap: %s", pushTokenMap);
                            Timber.e("pushErrorMap: %s", pushErrorMap);
                            // The placeholder is added even when tokens exist and success is
                            // reported below.
                            if (pushErrorMap.isEmpty()) {
                                pushErrorMap.put(PushChannel.unknown, "未知异常");
                            }
                            Iterator<OnTokenListener> iterator = onTokenListeners.iterator();
                            // Any token at all counts as success: with two clients and only the
                            // jiguang token, listeners receive a one-entry map.
                            if (pushTokenMap.isEmpty()) {
                                while (iterator.hasNext()) {
                                    iterator.next().onTokenError(pushErrorMap);
                                    iterator.remove();
                                }
                            } else {
                                while (iterator.hasNext()) {
                                    iterator.next().onTokenSuccess(pushTokenMap);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                });


    }

    public synchronized PushChannel getPushManufacturer() {
        // Prefers any non-jiguang channel: a map with huawei and jiguang returns huawei, one with
        // only jiguang returns jiguang, an empty one returns unknown.
        if (pushTokenMap.isEmpty()) {
            return PushChannel.unknown;
        }
        for (PushChannel channel : pushTokenMap.keySet()) {
            if (channel != PushChannel.jiguang) {
                return channel;
            }
        }
        return PushChannel.jiguang;
    }

    public synchronized void addOnPassThroughListener(OnPassThroughListener listener) {
        onPassThroughListeners.add(listener);
    }

    public synchronized void removeOnPassThroughListener(OnPassThroughListener listener) {
        onPassThroughListeners.remove(listener);
    }

    /**
     * 设置角标
     *
     * @param count 角标数目
     */
    public void setBadgeCount(int count) {
        // Before init, or when no client was supported, the list is empty and nothing happens.
        for (BasePushClient client : pushClients) {
            client.setBadgeCount(count);
        }
    }

    /**
     * 请求授权
     */
    public void requestNotificationPermission(Context activity) {
        // Each active client handles the request itself; an empty list makes this a no-op.
        for (BasePushClient client : pushClients) {
            client.requestNotificationPermission(activity);
        }
    }

}
