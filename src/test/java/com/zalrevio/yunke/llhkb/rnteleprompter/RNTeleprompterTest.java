/*
 * Tests the RNTeleprompter module, looked up by name in RNTeleprompterPackage, by reading the
 * window it adds through the shadow WindowManager. overlay finds the application-overlay window,
 * and scroller and text walk down to its ScrollView and TextView. Each test resets Teleprompter's
 * static instance, sets through ShadowSettings whether overlays may be drawn, and resumes an
 * activity before calling open, update, close or isShow. All answers land in one shared Answers
 * object, so each check reads the latest one; events sent to JavaScript are read from js.events.
 */
package com.zalrevio.yunke.llhkb.rnteleprompter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.zalrevio.libteleprompter.Teleprompter;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNTeleprompterTest {
    /**
     * The plain success answer for open and close.
     */
    private static final String OK = "{\"code\":\"0\"}";
    private final ReactTestSupport js = new ReactTestSupport();
    private RNTeleprompter module;
    /**
     * Shared by every call in a test. last() gives the latest answer, and is null before any
     * answer.
     */
    private final ReactTestSupport.Answers answers = new ReactTestSupport.Answers();

    @Before
    public void setUp() {
        // one teleprompter per process: a fresh one per test
        ReflectionHelpers.setStaticField(Teleprompter.class, "instance", null);
        module = js.module(new RNTeleprompterPackage(), "RNTYKTeleprompter");
    }

    /** The overlay window shown over other apps, or null. */
    private View overlay() {
        WindowManager wm = (WindowManager) js.context.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only the overlay window type is matched, so the resumed activity's own window is
            // skipped.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return window;
            }
        }
        return null;
    }

    private ScrollView scroller() {
        // Assumes the overlay's first child is the ScrollView and that its first child is the
        // TextView. With no overlay, this throws NullPointerException.
        return (ScrollView) ((ViewGroup) overlay()).getChildAt(0);
    }

    private TextView text() {
        return (TextView) scroller().getChildAt(0);
    }

    private Object isShow() {
        // isShow answers through the shared answers, so its result is read back at once.
        module.isShow(answers);
        return answers.last();
    }

    @Test
    public void openShowsTheTextUpdateChangesItCloseHidesIt() {
        // With overlays granted, open shows the window at once, without the detour through
        // settings.
        ShadowSettings.setCanDrawOverlays(true);
        js.resumeActivity();

        module.open(JavaOnlyMap.of("text", "Hello", "textColor", "#FF0000", "fontSize", 20), answers);
        assertEquals(OK, answers.last());
        // status is 1 while the window is shown and 0 after close.
        assertEquals("{\"code\":\"0\",\"status\":1}", isShow());
        assertEquals("Hello", text().getText().toString());
        assertEquals(Color.RED, text().getCurrentTextColor());
        // getTextSize is in pixels; the 20 sent must read back as 20 at the test display's scale,
        // within 0.01.
        assertEquals(20f, text().getTextSize(), 0.01f);

        // update changes text, colour and size on the window already shown.
        module.update(JavaOnlyMap.of("text", "Bye", "textColor", "#00FF00", "fontSize", 30), answers);
        assertEquals("Bye", text().getText().toString());
        assertEquals(Color.GREEN, text().getCurrentTextColor());
        assertEquals(30f, text().getTextSize(), 0.01f);

        // close removes the overlay window, after which overlay() finds none.
        module.close(answers);
        assertEquals(OK, answers.last());
        assertEquals("{\"code\":\"0\",\"status\":0}", isShow());
        assertNull(overlay());
    }

    @Test
    public void textScrollsOneStepPerIntervalAfterTheCountdown() {
        ShadowSettings.setCanDrawOverlays(true);
        js.resumeActivity();
        // 100 lines make the text taller than its view so it can scroll. countdown 1 and
        // timeInterval 100 set the wait before scrolling and the step interval.
        module.open(JavaOnlyMap.of("text", "line\n".repeat(100), "countdown", 1, "timeInterval", 100), answers);

        // 1050 ms covers the one-second countdown plus a margin, and nothing has scrolled yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        assertEquals(0, scroller().getScrollY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // at most one 2 px step per 100 ms (frames may delay a step)
        int scrolled = scroller().getScrollY();
        // The failure message carries the measured px. 1000 ms at one step per 100 ms allows 10
        // steps of 2 px, so 20 px at most.
        assertTrue(scrolled + " px", scrolled > 0 && scrolled <= 10 * 2);
    }

    @Test
    public void openWithoutTextIsRefused() {
        js.resumeActivity();
        module.open(JavaOnlyMap.of("fontSize", 20), answers);
        // Without text, the answer is -1 and no window is added.
        assertEquals("{\"code\":\"-1\",\"msg\":\"text不能为空\"}", answers.last());
        assertNull(overlay());
    }

    @Test
    public void withoutOverlayGrantOpenAsksInSettingsAndAnswersAfterTheResult() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = js.resumeActivity();

        module.open(JavaOnlyMap.of("text", "Hello"), answers);
        // Without the grant, open does not answer; it starts the overlay-permission settings
        // screen for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The promise stays unanswered until that result comes back.
        assertNull(answers.last());
        // Request code 1 with RESULT_CANCELED, while the grant is still off, makes open answer -1.
        js.context.onActivityResult(activity, 1, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":\"-1\",\"msg\":\"无悬浮窗权限\"}", answers.last());

        module.open(JavaOnlyMap.of("text", "Hello"), answers);
        // The grant is switched on before the result arrives, so the check made on the result sees
        // it.
        ShadowSettings.setCanDrawOverlays(true);
        js.context.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        assertEquals(OK, answers.last());
        assertEquals("Hello", text().getText().toString());
    }

    @Test
    public void backOnTheWindowSendsTheEvent() {
        ShadowSettings.setCanDrawOverlays(true);
        js.resumeActivity();
        module.open(JavaOnlyMap.of("text", "Hello"), answers);

        // Only the key-up half of a back press is dispatched to the overlay root.
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // Exactly one event, with an empty payload, is sent.
        assertEquals(List.of("YKTeleprompterEvent {}"), js.events);
    }
}
