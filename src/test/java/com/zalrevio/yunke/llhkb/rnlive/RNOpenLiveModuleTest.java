/*
 * Tests the live module through a helper that calls a method, runs the main looper until its
 * callback answers, and insists on exactly one answer. Most tests first init and sign in with a
 * resumed activity. startLive with openPublicPage 1 starts directly and sends no JS events, while
 * startLive without it sends a YKLiveEvent with type 1 on open and type 2 on close. Closing is
 * asynchronous, so the room id is polled until it clears.
 */
package com.zalrevio.yunke.llhkb.rnlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RNOpenLiveModuleTest {
    /**
     * The error answer for calls made before initLive; getRoomId answers the bare message instead.
     */
    private static final String NOT_INIT = "{\"code\":\"-1\",\"msg\":\"not init yet\"}";
    private static final String OK = "{\"code\":\"0\"}";
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNOpenLiveModule module = js.module(new RNOpenLivePackage(), "RNTOpenLiveModule");

    @Test
    public void callsBeforeInitLiveAnswerNotInitYet() {
        // An activity is resumed so only the missing init explains the answers.
        js.resumeActivity();
        assertEquals(NOT_INIT, answer(a -> module.startLive(JavaOnlyMap.of("openPublicPage", 1), a)));
        assertEquals(NOT_INIT, answer(a -> module.authRequest(a)));
        assertEquals(NOT_INIT, answer(a -> module.closeLive("1", a)));
        assertEquals("not init yet", answer(a -> module.getRoomId(a)));
    }

    @Test
    public void signInAnswersAuthAndAccountUntilQuit() throws Exception {
        initAndSignIn();
        // isAuth answers status "1" while signed in and "0" after quitLogin; account statusCode
        // goes from 0 to -1.
        assertEquals("{\"code\":\"0\",\"status\":\"1\"}", answer(a -> module.isAuth(a)));
        JSONObject account = new JSONObject((String) answer(a -> module.getAccountInfo(a)));
        assertEquals(0, account.getInt("statusCode"));
        assertEquals("anchor", account.getString("nickName"));
        assertEquals(OK, answer(a -> module.quitLogin(a)));
        assertEquals("{\"code\":\"0\",\"status\":\"0\"}", answer(a -> module.isAuth(a)));
        assertEquals(-1, new JSONObject((String) answer(a -> module.getAccountInfo(a))).getInt("statusCode"));
    }

    @Test
    public void directStartPushesToLoopbackUntilClosed() throws Exception {
        initAndSignIn();
        JSONObject live = new JSONObject((String) answer(a -> module.startLive(JavaOnlyMap.of("openPublicPage", 1), a)));
        String roomId = live.getString("roomid");
        assertEquals("0", live.getString("code"));
        assertEquals("rtmp://127.0.0.1:1935/live/" + roomId, live.getString("pushurl"));
        assertEquals(roomId, answer(a -> module.getRoomId(a)));
        // Live status is a number here: 1 while the room is open, 2 once closed.
        assertEquals("{\"code\":\"0\",\"status\":1}", answer(a -> module.getLiveStatus(roomId, a)));

        // An empty room id closes the current room; getRoomId turns null only after the close
        // completes.
        assertEquals(OK, answer(a -> module.closeLive("", a)));
        waitFor(() -> answer(a -> module.getRoomId(a)) == null);
        assertEquals("{\"code\":\"0\",\"status\":2}", answer(a -> module.getLiveStatus(roomId, a)));
        // The direct path sends no events to JS.
        assertTrue(js.events.isEmpty());
    }

    @Test
    public void dialogStartSendsLiveEventsForOpenAndClose() throws Exception {
        initAndSignIn();
        JSONObject live = new JSONObject((String) answer(a -> module.startLive(JavaOnlyMap.of(), a)));
        assertEquals("rtmp://127.0.0.1:1935/live/" + live.getString("roomid"), live.getString("pushurl"));
        // The open event has already been sent by the time startLive answers.
        assertEquals("[YKLiveEvent {\"type\":1}]", js.events.toString());

        // A fresh Answers, whose answer is not checked; the test waits on the close event instead.
        module.closeLive("", new ReactTestSupport.Answers());
        waitFor(() -> js.events.size() == 2);
        assertEquals("YKLiveEvent {\"type\":2}", js.events.get(1));
        assertNull(answer(a -> module.getRoomId(a)));
    }

    @Test
    public void startSignedOutAnswersTheErrorModelAndBackgroundCallsSucceed() {
        initAndSignIn();
        answer(a -> module.quitLogin(a));
        // Signed out, both start modes answer "-1:not logged in", while the background calls still
        // answer OK.
        assertEquals("{\"code\":\"-1\",\"msg\":\"-1:not logged in\"}",
                answer(a -> module.startLive(JavaOnlyMap.of("openPublicPage", 1), a)));
        assertEquals("{\"code\":\"-1\",\"msg\":\"-1:not logged in\"}", answer(a -> module.startLive(JavaOnlyMap.of(), a)));
        assertEquals(OK, answer(a -> module.showPublicPageBg(false, a)));
        assertEquals(OK, answer(a -> module.closeLiveScreenMinimality(a)));
    }

    private void initAndSignIn() {
        js.resumeActivity();
        assertEquals(OK, answer(a -> module.initLive(0, JavaOnlyMap.of(), a)));
        assertEquals(OK, answer(a -> module.authRequest(a)));
    }

    /** Calls a module method and waits (running the main looper) for its answer. */
    private static Object answer(Consumer<Callback> call) {
        ReactTestSupport.Answers answers = new ReactTestSupport.Answers();
        call.accept(answers);
        waitFor(() -> !answers.values.isEmpty());
        // A callback called twice fails here, not only one never called.
        assertEquals(1, answers.values.size());
        return answers.last();
    }

    /**
     * Each round runs the main-looper tasks due now, without moving the clock, then sleeps 10 ms,
     * up to 500 rounds.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
