// Stand-in for Alibaba's Queen beauty SDK: its shared background executor.
package com.aliyun.android.libqueen.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorHelper {
    private static final ExecutorHelper INSTANCE = new ExecutorHelper();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "queen-executor");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public void submitDelay(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
