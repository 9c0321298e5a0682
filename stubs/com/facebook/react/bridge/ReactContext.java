// Stand-in for React Native: holds the native modules, the current (resumed) activity and the listeners for its lifecycle, and hands
// events emitted through RCTDeviceEventEmitter to the JS side (here: the JSEventListener set on the context).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    /** The JS side of the stand-in: receives every event that native code emits. */
    public interface JSEventListener {
        void onEvent(String eventName, Object data);
    }

    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private volatile JSEventListener mJSEventListener;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSEventListener(JSEventListener listener) {
        mJSEventListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        // Only RCTDeviceEventEmitter is served in this stub, and any other interface throws,
        // unlike React Native, which returns a proxy for any registered JavaScriptModule
        // interface.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (eventName, data) -> {
            // Delivered at once on the emitting thread; React Native queues the call for its JS
            // thread.
            JSEventListener listener = mJSEventListener;
            if (listener != null) {
                listener.onEvent(eventName, data);
            }
        };
    }

    public void registerNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public Map<String, NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public <T> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        // A held activity counts as resumed here, even after onHostPause; React Native goes by its
        // lifecycle state, so a listener added while paused is not resumed.
        if (getCurrentActivity() != null) {
            listener.onHostResume();
        }
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = new WeakReference<>(null);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
