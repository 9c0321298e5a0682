package com.zalrevio.yunke.lib_ykbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class RomUtils {

    /**
     * The main process is the one named as the package; ":push" and other sub-processes are not.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
