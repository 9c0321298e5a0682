// Stand-in for ByteDance's VeLive pusher SDK: its monotonic clock.
package com.ss.avframework.utils;

public class TimeUtils {
    public static long nanoTime() {
        return System.nanoTime();
    }
}
