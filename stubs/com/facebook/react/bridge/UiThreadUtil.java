// Stand-in for React Native: the UI (main) thread checks and posting that native modules use.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new IllegalStateException("Expected to run on UI thread!");
        }
    }

    /** Posts the runnable to the UI thread, even when called on it. */
    public static void runOnUiThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
