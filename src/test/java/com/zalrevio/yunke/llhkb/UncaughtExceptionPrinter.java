package com.zalrevio.yunke.llhkb;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Installed by surefire before the first test: the JVM's default handler for uncaught exceptions prints them. Bugly,
 * which every MainApplication starts, hands a crash on to the handler it found, and with none it ends the process as
 * a phone would, taking the whole test run with it (for example the app's own debug thread in RNVideoPlayerManager,
 * which fails when no activity is current 3 s after the manager is built).
 */
public class UncaughtExceptionPrinter extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
