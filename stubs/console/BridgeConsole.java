// Stand-in for the phone and the app's JavaScript side: boots the app under Robolectric as a phone would (the
// manifest's application, then its launcher activity, resumed), then reads commands from standard input:
//   Module.method [json args]   a JS call: the @ReactMethod of that name and JS argument count; a printing
//                               Callback/Promise is passed for those parameters
//   start <Activity|Service> [data-uri] [key=value ...]   starts one of the app's activities or services
//   click <onClickName>         taps the view whose android:onClick is that name on the current screen
//   shot <file.png>             saves the current screen with the app's overlay windows
//   wait <ms>                   lets async work finish while the main looper runs
//   drag <view tag> <dx> <dy>   drags a view made through UIManager.createView by dx, dy pixels
//   back                        presses back on the top window
//   quit
// It prints "callback Module.method: <args>", "event <name>: <data>", "toast: <text>", "screen: <Activity>",
// "crash: <thread>: <exception>" and "error: <exception>" (a command that failed; the console goes on).
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric runs the single test method run, which is the whole life of the console. Native
 * graphics mode makes View.draw into a Bitmap produce real pixels for shot. The paused looper runs
 * posted work only when settle idles it. With the lazy application, the app is created on the
 * first RuntimeEnvironment.getApplication() call, so nameProcess can set the pid first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileMediaExtractor.class) // the phone reads WAV and Y4M files
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BridgeConsole {

    /**
     * Runs the class through JUnitCore so that Robolectric builds its sandbox and shadows around
     * run. The properties are set before that, when the runner reads them. Any failure prints its
     * trace, and the exit code is 1; success gives 0.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A bound service is created on bind and destroyed on its last unbind, as on a phone.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(BridgeConsole.class);
        result.getFailures().forEach(failure -> System.out.println("console failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The app's back stack of activity controllers, from bottom to top; the last entry that is not
     * finishing is the current screen.
     */
    private Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Number of toasts already printed, which is also the index in getShownToasts of the next one
     * to print.
     */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        // Must come before getApplication, because the lazy application is created there and
        // should already see the pid of the named process.
        nameProcess();
        app = RuntimeEnvironment.getApplication();
        preparePhone();
        print("app: " + app.getClass().getName());
        // A crash on any thread is shown, then handled as the app set up (its crash reporter, which ends the
        // process) - unless the process is already ending, where that would wait on itself.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Installed after the app has started, so appHandler is whatever default handler the
        // application set while it was created, or null.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            print("crash: " + thread.getName() + ": " + e);
            e.printStackTrace();
            if (appHandler != null && !exiting()) {
                appHandler.uncaughtException(thread, e);
            }
        });
        // The first launcher activity resolved for the package is opened as the first screen. If
        // there is none, the stack stays empty, and click, shot and back fail until a start
        // command opens a screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (!found.isEmpty()) {
            startActivity(new Intent(launcher).setClassName(app, found.get(0).activityInfo.name), true);
        }
        // Null when the app is not a ReactApplication or its React context is not built yet;
        // module calls then fail with "no module".
        ReactContext react = reactContext();
        if (react != null) {
            react.setJSEventListener((name, data) -> print("event " + name + ": " + data));
            print("modules: " + String.join(", ", react.getNativeModules().keySet()));
            com.facebook.react.uimanager.UIManagerModule ui = react.getNativeModule(com.facebook.react.uimanager.UIManagerModule.class);
            print("view managers: " + String.join(", ", ui.getViewManagers().keySet()));
        }
        // One pass of the looper, so that work posted during launch runs and its toasts and
        // started activities are handled before "ready".
        settle(0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        print("ready");
        // Blank lines and lines starting with # are skipped. A failing command only prints an
        // error. Each command is followed by one settle pass, so work it posted runs before the
        // next line is read.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Throwable e) {
                // Method.invoke wraps whatever the module method threw in
                // InvocationTargetException; it is unwrapped so that the module's own exception is
                // printed.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                print("error: " + cause + (cause.getCause() == null ? "" : " (cause: " + cause.getCause() + ")"));
            }
            settle(0);
        }
    }

    /**
     * Once shutdown has begun, addShutdownHook throws IllegalStateException, and that is the only
     * signal used here. The probe is removed at once, so it never runs.
     */
    private static boolean exiting() {
        try {
            Thread probe = new Thread(() -> { });
            Runtime.getRuntime().addShutdownHook(probe);
            Runtime.getRuntime().removeShutdownHook(probe);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * Like a phone, runs the app in a process named as its package, from before the application starts (the
     * phone's process list then holds that process).
     */
    private static void nameProcess() throws Exception {
        // The test config resource names the merged manifest, and its package attribute gives the
        // process name. If no package attribute is found, name.group throws IllegalStateException.
        Properties config = new Properties();
        try (InputStream in = BridgeConsole.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String manifest = new String(Files.readAllBytes(Paths.get(config.getProperty("android_merged_manifest"))));
        Matcher name = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        name.find();
        // exec -a makes cat run with the package name as its argv[0]. cat waits on the stdin pipe
        // Java holds open, so it lives until the shutdown hook destroys it.
        java.lang.Process named = new ProcessBuilder("bash", "-c", "exec -a " + name.group(1) + " cat").start();
        Runtime.getRuntime().addShutdownHook(new Thread(named::destroy));
        // Polls every 10 ms because /proc/<pid>/cmdline still shows bash until exec has replaced
        // it.
        while (!new String(Files.readAllBytes(Paths.get("/proc/" + named.pid() + "/cmdline"))).startsWith(name.group(1))) {
            Thread.sleep(10);
        }
        // The pid Robolectric reports as the app's own now belongs to a real process whose command
        // line is the package name.
        ShadowProcess.setPid((int) named.pid());
    }

    /** The phone's own state: real free disk space and the overlay permission. */
    private void preparePhone() throws Exception {
        // Each directory the app may query gets the host root filesystem's total, free and usable
        // space, counted in ShadowStatFs blocks.
        File root = new File("/");
        for (File dir : new File[]{root, app.getFilesDir(), app.getCacheDir(), app.getExternalFilesDir(null),
                android.os.Environment.getExternalStorageDirectory()}) {
            // getExternalFilesDir can return null, and such a directory is skipped.
            if (dir != null) {
                // registerStats takes ints, so a block count above Integer.MAX_VALUE is clamped
                // and a very large disk reports less space than it has.
                ShadowStatFs.registerStats(dir, (int) Math.min(Integer.MAX_VALUE, root.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                        (int) Math.min(Integer.MAX_VALUE, root.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                        (int) Math.min(Integer.MAX_VALUE, root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
            }
        }
        ShadowSettings.setCanDrawOverlays(true);
        // Toasts shown during startup count as already printed, so settle prints only later ones.
        toastsShown = shadowOf(app).getShownToasts().size();
    }

    private ReactContext reactContext() {
        if (!(app instanceof ReactApplication)) {
            return null;
        }
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    private void command(String line) throws Exception {
        // The limit of 2 keeps the whole remainder, spaces included, as one string. JSON arguments
        // and multi-word start lines therefore reach their handlers intact.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "start":
                start(rest.split("\\s+"));
                break;
            case "click":
                click(rest);
                break;
            case "shot":
                shot(new File(rest));
                break;
            case "wait":
                settle(Long.parseLong(rest));
                break;
            case "back":
                back();
                break;
            case "drag":
                drag(rest.split("\\s+"));
                break;
            default:
                // Any other first word is treated as Module.method; a word without a dot ends in
                // "unknown command".
                call(words[0], rest);
        }
    }

    private void call(String target, String json) throws Exception {
        // Splits at the first dot, so "A.b.c" looks up module "A" with method "b.c".
        int dot = target.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("unknown command " + target);
        }
        String moduleName = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        ReactContext react = reactContext();
        NativeModule module = react == null ? null : react.getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no module " + moduleName);
        }
        List<Object> args = new ArrayList<>();
        // Arguments are JSON values separated by whitespace: "Clock.set 5 \"x\" {\"a\":1}" gives
        // [5, "x", {a:1}]. nextClean returns 0 at the end of input, which stops the loop. A comma
        // between values makes nextValue throw.
        JSONTokener tokener = new JSONTokener(json);
        while (tokener.more()) {
            if (tokener.nextClean() == 0) {
                break;
            }
            tokener.back();
            args.add(tokener.nextValue());
        }
        // The first public @ReactMethod of that name whose count of non-Callback, non-Promise
        // parameters equals the argument count is called. getMethods has no fixed order, so
        // overloads with equal counts are picked arbitrarily.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            int jsCount = 0;
            for (Class<?> type : types) {
                if (type != Callback.class && type != Promise.class) {
                    jsCount++;
                }
            }
            if (jsCount != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            Iterator<Object> next = args.iterator();
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    // Each Callback or Promise slot gets one that prints the answer under the
                    // command name; Callback arguments are joined with ", ".
                    values[i] = (Callback) answer -> print("callback " + target + ": " + join(answer));
                } else if (types[i] == Promise.class) {
                    values[i] = (Promise) answer -> print("callback " + target + ": " + answer);
                } else {
                    // JS values fill the remaining parameters in order; the count check above
                    // guarantees the iterator does not run out.
                    values[i] = convert(next.next(), types[i]);
                }
            }
            // Called on the console's own thread, with the module method's result discarded;
            // answers appear only through the printing callbacks.
            method.invoke(module, values);
            return;
        }
        throw new IllegalArgumentException("no method " + target + " taking " + args.size() + " argument(s)");
    }

    private static String join(Object[] values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            text.append(text.length() == 0 ? "" : ", ").append(value);
        }
        return text.toString();
    }

    /**
     * JSON null becomes null, which invoke rejects for a primitive parameter. Numbers are narrowed
     * with Number's methods, so 2.7 passed as int gives 2. A non-number for a numeric type throws
     * ClassCastException.
     */
    private static Object convert(Object json, Class<?> type) throws Exception {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) json).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) json).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) json).floatValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) json).longValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Passed through as is: JSON true or false is already a Boolean, and anything else
            // fails later in invoke.
            return json;
        }
        if (type == String.class) {
            // Any JSON value is accepted as text, so 5 becomes "5" and an object becomes its JSON
            // text.
            return String.valueOf(json);
        }
        if (type == ReadableMap.class || type == ReadableArray.class || type == Object.class) {
            return toJs(json);
        }
        throw new IllegalArgumentException("cannot pass " + json + " as " + type.getSimpleName());
    }

    /**
     * Converts recursively. An object becomes a JavaOnlyMap built from alternating keys and
     * values, e.g. {"a":[1,null]} gives a map a -> [1, null]. An array becomes a JavaOnlyArray. A
     * nested JSON null becomes null, and other values stay as they are.
     */
    private static Object toJs(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            List<Object> keysAndValues = new ArrayList<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(toJs(object.get(key)));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            Object[] values = new Object[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = toJs(array.get(i));
            }
            return JavaOnlyArray.of(values);
        }
        return json == JSONObject.NULL ? null : json;
    }

    private void start(String[] words) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        String className = null;
        // Matches by full class name or by the part after a dot, so "Main" matches "com.app.Main"
        // but not "com.app.MyMain". Every entry is checked and the last match wins, so a matching
        // service is chosen over a matching activity.
        for (ActivityInfo activity : info.activities == null ? new ActivityInfo[0] : info.activities) {
            className = matches(activity.name, words[0]) ? activity.name : className;
        }
        for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
            className = matches(service.name, words[0]) ? service.name : className;
        }
        if (className == null) {
            throw new IllegalArgumentException("no activity or service " + words[0]);
        }
        Intent intent = new Intent().setClassName(app, className);
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            int colon = words[i].indexOf(':');
            if (eq > 0 && (colon < 0 || eq < colon)) { // key=value; a URI has its scheme's colon first
                intent.putExtra(words[i].substring(0, eq), words[i].substring(eq + 1));
            } else {
                intent.setData(Uri.parse(words[i]));
            }
        }
        // Loading the class decides whether the target is a service or an activity.
        if (Service.class.isAssignableFrom(Class.forName(className))) {
            startService(intent);
        } else {
            startActivity(intent, true);
        }
    }

    private static boolean matches(String className, String name) {
        return className.equals(name) || className.endsWith("." + name);
    }

    /**
     * Starts an activity as the phone would: a singleTask/singleInstance activity, or one started with CLEAR_TOP,
     * that is in the stack comes to the top (those above it finish) and gets the intent through onNewIntent, as
     * does the top activity when started again from the console, singleTop or with SINGLE_TOP; else a new one.
     */
    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, boolean fromConsole) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The launch mode comes from the manifest entry of the target. Intent flags add CLEAR_TOP
        // and SINGLE_TOP on top of it.
        int launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean anywhere = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean onTop = anywhere || fromConsole || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        ActivityController<? extends Activity> current = currentController();
        // Searches down from the top only while the current screen is of another class. With stack
        // [A, B, C] and A singleTask: C is paused, stopped and destroyed, B is only destroyed
        // because it is already stopped, and A is restarted and resumed. The loop then ends,
        // because current is now of type A, and A gets the intent below.
        for (int i = activities.size() - 1; anywhere && i >= 0 && current != null && current.get().getClass() != type; i--) {
            if (activities.get(i).get().getClass() == type) {
                while (activities.size() > i + 1) {
                    ActivityController<? extends Activity> above = activities.remove(activities.size() - 1);
                    if (above == current) {
                        above.pause().stop();
                    }
                    above.destroy();
                }
                current = activities.get(i).restart().resume();
                print("screen: " + type.getSimpleName());
            }
        }
        if (current != null && onTop && current.get().getClass() == type) {
            current.newIntent(intent);
            return;
        }
        // The screen being covered pauses and stops before the new one is created. setup then
        // takes the new activity through create, start and resume and makes it visible.
        if (current != null) {
            current.pause().stop();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (RuntimeException e) {
            // The new screen failed to open: the previous one comes back.
            if (current != null) {
                current.restart().resume();
            }
            throw e;
        }
        // Only an activity that opened without throwing joins the stack.
        activities.add(controller);
        print("screen: " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // Each start builds a new service instance and delivers a single start command with flags
        // 0 and start id 1; nothing here stops or destroys it.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        print("service: " + type.getSimpleName());
    }

    /** The top activity; finished ones are destroyed and dropped, as back would. */
    private ActivityController<? extends Activity> currentController() {
        // Walks down from the top. Each finishing activity is torn down and removed, and the one
        // below it is restarted, resumed and announced. The first activity that is not finishing
        // is returned, and null means the stack is empty. settle calls this on every pass, so a
        // finish() in the app brings back the screen below.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(i);
                if (i > 0) {
                    activities.get(i - 1).restart().resume();
                    print("screen: " + activities.get(i - 1).get().getClass().getSimpleName());
                }
            } else {
                return controller;
            }
        }
        return null;
    }

    private void click(String onClick) throws Exception {
        // Throws NullPointerException when no screen is open.
        View view = findByOnClick(currentController().get().getWindow().getDecorView(), onClick);
        if (view == null) {
            throw new IllegalArgumentException("no view with onClick " + onClick);
        }
        view.performClick();
    }

    private static View findByOnClick(View view, String onClick) throws Exception {
        // Reads the click listener through View's private fields. A listener is matched when it
        // has a field named mMethodName holding the name, as the listener made for android:onClick
        // does. The search is depth first, parent before children, and the first matching view
        // wins.
        Field infoField = View.class.getDeclaredField("mListenerInfo");
        infoField.setAccessible(true);
        Object info = infoField.get(view);
        if (info != null) {
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            Object listener = listenerField.get(info);
            if (listener != null) {
                for (Field field : listener.getClass().getDeclaredFields()) {
                    if (field.getName().equals("mMethodName")) {
                        field.setAccessible(true);
                        if (onClick.equals(field.get(listener))) {
                            return view;
                        }
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByOnClick(group.getChildAt(i), onClick);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's shown windows other than activities (overlays, dialogs), bottom to top. */
    private List<View> otherWindows() throws Exception {
        List<View> decors = new ArrayList<>();
        activities.forEach(controller -> decors.add(controller.get().getWindow().getDecorView()));
        // WindowManagerGlobal.mViews holds the root view of every window added through
        // WindowManager, in the order they were added. That order is taken as bottom to top.
        // Activity windows and windows that are not VISIBLE are left out.
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> found = new ArrayList<>();
        for (View view : ReflectionHelpers.<List<View>>getField(windows, "mViews")) {
            if (!decors.contains(view) && view.getVisibility() == View.VISIBLE) {
                found.add(view);
            }
        }
        return found;
    }

    /** back: the back key, pressed on the top window (an overlay or dialog, else the current screen). */
    private void back() throws Exception {
        List<View> others = otherWindows();
        // Sends a full key press, down then up, straight to that window's root view.
        View top = others.isEmpty() ? currentController().get().getWindow().getDecorView() : others.get(others.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** drag <view tag> <dx> <dy>: a finger presses the middle of that view, moves dx, dy pixels in ten steps, lifts. */
    private void drag(String[] words) {
        // The tag is a React view tag resolved by the UIManager; this fails when there is no React
        // context or no view with that tag.
        View view = reactContext().getNativeModule(com.facebook.react.uimanager.UIManagerModule.class)
                .resolveView(Integer.parseInt(words[0]));
        float dx = Float.parseFloat(words[1]);
        float dy = Float.parseFloat(words[2]);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The start point is the view's centre in screen coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: DOWN at the centre, MOVE at tenths of the offset, and UP at
        // the full offset. With dx 100 the moves go to +10, +20 ... +100, and f is capped at 1, so
        // the UP is at +100 as well.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(time, time + step * 10L, action, x + dx * f, y + dy * f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void shot(File file) throws Exception {
        View decor = currentController().get().getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero size, which a decor view that was
        // never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Overlays are drawn over the screen from bottom to top, each shifted by its LayoutParams
        // x and y.
        for (View window : otherWindows()) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            canvas.save();
            canvas.translate(params.x, params.y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("shot: " + file.getAbsolutePath());
    }

    /**
     * Runs the main looper for ms of real time (at least once), launches what the app started meanwhile and prints
     * new toasts.
     */
    private void settle(long ms) throws Exception {
        // Always makes at least one pass. Each pass advances the looper clock by 10 ms and, when
        // ms > 0, also sleeps 10 ms of real time, so "wait 100" takes about ten passes.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent started;
            // Activities of the app's own package are opened as the app asked, without console
            // reuse of the top screen. Intents for other apps are only printed.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName component = started.getComponent();
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    startActivity(started, false);
                } else {
                    print("started: " + started);
                }
            }
            // The app starts no service itself; Robolectric lists bound ones here too, and those already run.
            shadowOf(app).clearStartedServices();
            List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
            while (toastsShown < toasts.size()) {
                // The text is read from the shadow's private field.
                Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown++)), "text");
                print("toast: " + text);
            }
            // Drops activities that finished during this pass and brings back the screen below
            // them.
            currentController();
            if (ms > 0) {
                Thread.sleep(10);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Synchronized because the crash handler and module callbacks may print from other threads.
     * The flush makes each line reach a pipe at once.
     */
    private static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
