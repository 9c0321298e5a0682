package com.zalrevio.yunke.llhkb.rnlivemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.zalrevio.yunke.llhkb.ReactTestSupport;
import com.zalrevio.yunke.llhkb.rncamera.RNCameraManagerModule;
import com.zalrevio.yunke.llhkb.rncamera.RNCameraManagerPackage;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The JS side of the camera and live-manager modules. PushHelper fixes its engine once per class
 * loader, so each engine's test class asks for a Robolectric sandbox of its own (its own
 * instrumentedPackages), and its tests share that engine's pusher.
 */
abstract class LivePushTestBase {
    static final String OK = "{\"code\":\"0\"}";
    static final String URL = "rtmp://127.0.0.1/live/test";
    final ReactTestSupport js = new ReactTestSupport();
    final RNCameraManagerModule camera = js.module(new RNCameraManagerPackage(), "RNTYKCameraManager");
    final RNLiveManagerModule live = js.module(new RNLiveManagerPackage(), "RNTYKLiveManager");
    final ReactTestSupport.Answers answers = new ReactTestSupport.Answers();

    void init(int engine, int effect) {
        ReactTestSupport.Answers initAnswers = new ReactTestSupport.Answers();
        camera.init(JavaOnlyMap.of("pushEngineType", engine, "effectType", effect), initAnswers);
        assertEquals(OK, initAnswers.last());
    }

    static JavaOnlyMap param(String name, int type, double value) {
        return JavaOnlyMap.of(name, JavaOnlyMap.of("type", type, "value", value));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(true, condition.getAsBoolean());
    }

    boolean hasEvent(String fragment) {
        return js.events.stream().anyMatch(e -> e.startsWith("YKLiveEvent ") && e.contains(fragment));
    }

    static String picture() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return pic.getPath();
    }
}
