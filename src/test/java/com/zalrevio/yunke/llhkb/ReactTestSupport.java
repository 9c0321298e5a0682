package com.zalrevio.yunke.llhkb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the JS side in tests: a React context with a resumed activity, the events it receives
 * ("name data"), and callbacks that keep what they are answered.
 */
public class ReactTestSupport {
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final List<String> events = new CopyOnWriteArrayList<>();

    public ReactTestSupport() {
        context.setJSEventListener((name, data) -> events.add(name + " " + data));
    }

    /** Resumes a plain FragmentActivity as the current activity and returns it. */
    public FragmentActivity resumeActivity() {
        return resume(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    public <T extends Activity> T resume(T activity) {
        context.onHostResume(activity);
        return activity;
    }

    /** The module named name among those the package creates for this context. */
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(ReactPackage reactPackage, String name) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    /** PushUtils.shouldInit reads /proc/<pid>/cmdline: give the app a pid whose cmdline is its package name. */
    public static Process startMainProcess(String packageName) throws Exception {
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start();
        while (!new String(Files.readAllBytes(Paths.get("/proc/" + process.pid() + "/cmdline"))).startsWith(packageName)) {
            Thread.sleep(10);
        }
        ShadowProcess.setPid((int) process.pid());
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, (int) process.pid(), null);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(info));
        return process;
    }

    /** A JS callback that keeps the first argument of each call. */
    public static class Answers implements Callback {
        public final List<Object> values = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object... args) {
            values.add(args.length == 0 ? null : args[0]);
        }

        public Object last() {
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }
}
