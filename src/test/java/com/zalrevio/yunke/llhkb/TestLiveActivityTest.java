/*
 * Drives the live test screen end to end: the React camera module first picks the push engine and
 * opens the front camera, then each test clicks buttons found by their text and checks the result.
 * Results are read from the shared PushHelper instance, the activity's fields, toasts and "TAG"
 * log lines. The main looper only runs when idle is called, so every click is followed by running
 * the tasks that are due. Work that finishes on other threads is reached through await, which
 * polls for up to about five seconds. Each test starts from open and ends in close, which stops
 * the push and destroys the activity.
 */
package com.zalrevio.yunke.llhkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi;
import com.facebook.react.bridge.JavaOnlyMap;
import com.ss.avframework.live.VeLivePusherDef.VeLiveVideoCaptureType;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.llhkb.rncamera.RNCameraManagerModule;
import com.zalrevio.yunke.llhkb.rncamera.RNCameraManagerPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The live screen on the HuoShan engine, in a sandbox of its own (PushHelper fixes its engine once). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalrevio.yunke.lib_livecore.openlive")
public class TestLiveActivityTest {
    /**
     * Prefix of the push URL that startLive shows as a toast; the room id is whatever follows it,
     * as the test that opens a room cuts it out.
     */
    private static final String ROOM_URL = "rtmp://127.0.0.1:1935/live/";
    private ActivityController<TestLiveActivity> controller;
    private TestLiveActivity activity;

    /**
     * The engine is set and the camera opened before the activity is built, so the screen starts
     * with capture running; idle(1000) then runs main-looper tasks due within one second, the same
     * delay the resume path uses in the first test.
     */
    @Before
    public void open() {
        // The JS side chose the engine and its effects, and opened the front camera.
        ReactTestSupport.Answers answers = new ReactTestSupport.Answers();
        RNCameraManagerModule camera = new ReactTestSupport().module(new RNCameraManagerPackage(), "RNTYKCameraManager");
        camera.init(JavaOnlyMap.of("pushEngineType", PushHelper.PUSH_TYPE_HUOSHAN, "effectType", 0), answers);
        // Init must answer code "0"; any other answer stops the setup here, before a camera is
        // opened.
        assertEquals("{\"code\":\"0\"}", answers.last());
        PushHelper.getInstance().openCamera(0);
        controller = Robolectric.buildActivity(TestLiveActivity.class).setup();
        activity = controller.get();
        idle(1000);
    }

    @After
    public void close() {
        // PushHelper.getInstance() is shared by every test in the process, so a push left running
        // would carry into the next test.
        PushHelper.getInstance().stopPush();
        // Runs the lifecycle through pause and stop to destroy, in the order the platform would.
        controller.pause().stop().destroy();
    }

    @Test
    public void opensWithItsLayoutAsksForPermissionsAndPausesTheCameraWhileAway() throws Exception {
        for (int id : new int[]{R.id.tip_tv, R.id.glview, R.id.zoomView1, R.id.zoomView2, R.id.zoomViewCam}) {
            assertNotNull(activity.findViewById(id));
        }
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Effects are switched on before the pause so the camera restart is checked with them
        // running.
        click("openEffect");
        controller.pause();
        idle(0);
        // Pausing drops the capture at once: with no looper time passed, the capture type already
        // reads null.
        assertNull(capture());
        controller.resume();
        // After resume the capture is still off at 999 ms and back on at 1000 ms, which pins the
        // restart delay to exactly one second of looper time.
        idle(999);
        assertNull(capture());
        idle(1);
        assertEquals(VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera, capture());
    }

    @Test
    public void changeCameraSwitchesBetweenBackAndFront() throws Exception {
        // Each tap flips the capture side, starting from the front camera opened in open.
        click("changeCamera");
        assertEquals(VeLiveVideoCaptureType.VeLiveVideoCaptureBackCamera, capture());
        click("changeCamera");
        assertEquals(VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera, capture());
    }

    @Test
    public void startLiveSignsInAndOpensARoomASecondTapClosesItAndExitSignsOut() {
        // Signs out first, whatever state an earlier run left, so startLive has to sign in again.
        click("exit");
        // The toast is the push URL of the new room.
        String url = clickForToast("startLive");
        assertTrue(url, url.startsWith(ROOM_URL));
        String room = url.substring(ROOM_URL.length());
        // showLivePage toasts whether a room is open, here "true".
        click("showLivePage");
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        click("startLive");
        // The second tap closes the room; the closing completes off the main thread, so the room
        // status is polled.
        await(() -> DouyinBroadcastApi.getRoomStatus(room).roomStatus == DouyinBroadcastApi.ROOM_CLOSED);
        click("exit");
        // Once signed out, the page toast reads "false" and the keep-screen-on flag has been
        // cleared.
        click("showLivePage");
        assertEquals("false", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void startPushNeedsARoomThenPushesWithItsPicturesAndASecondTapStops() {
        // With no room open the tap does nothing and no push starts.
        click("startPush");
        assertFalse(PushHelper.getInstance().isPushing());
        click("exit");
        String url = clickForToast("startLive");
        click("startPush");
        // The push goes to the URL of the room that startLive opened.
        assertEquals(url, PushHelper.getInstance().getPushUrl());
        // zoomVideo1 holds the id of the picture stream added to the mix: positive while pushing,
        // reset to -1 when the push stops.
        assertTrue(activity.zoomVideo1 > 0);
        // The camera layer joined the mix too.
        assertTrue(PushHelper.getInstance().updateOriginVideoStream(new MixVideoBean(1, 0, 0, 1, 1, 1)));
        click("startPush");
        assertFalse(PushHelper.getInstance().isPushing());
        assertEquals(-1, activity.zoomVideo1);
    }

    @Test
    public void testAddStreamAddsAPictureChangeStreamResSwapsItAndASecondTapRemovesIt() {
        click("testAddStream");
        // zoomVideo2 holds the added picture's stream id, which the second tap clears to -1.
        int stream = activity.zoomVideo2;
        assertTrue(stream > 0);
        click("changeStreamRes");
        click("testAddStream");
        assertEquals(-1, activity.zoomVideo2);
        // The removed stream is gone, so removing the old id again returns false.
        assertFalse(PushHelper.getInstance().removeStream(stream));
    }

    @Test
    public void addAudioSteamPlaysItsTwoFilesIntoThePushAndASecondTapStops() {
        // Registers both files with ShadowMediaExtractor so each opens as a 44100 Hz stereo AAC
        // track with 4096 bytes of data.
        for (String file : new String[]{"/data/local/tmp/yk/1.mp3", "/data/local/tmp/yk/2.mp3"}) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file),
                    MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[4096]);
        }
        click("addAudioSteam");
        // Waits for the finish log line of the second file; the frame log below must then show the
        // format registered above.
        await(() -> logged("singleFinishSignal() called with: path = [/data/local/tmp/yk/2.mp3]"));
        assertTrue(logged("audioFrame() called with: sampleRate = [44100], channel = [2]"));
        click("addAudioSteam");
        assertTrue(logged("stopQueue() called"));
        // The second tap stops the queue and clears the activity's queue field.
        assertEquals(null, activity.queue);
    }

    /**
     * Finds the button under the content root, clicks it, and runs the main-looper tasks that are
     * due now.
     */
    private void click(String onClick) {
        Button button = find((ViewGroup) activity.findViewById(android.R.id.content), onClick);
        assertNotNull("no button " + onClick, button);
        button.performClick();
        idle(0);
    }

    /**
     * Depth-first search in child order: returns the first Button whose text equals the given
     * text, or null if there is none.
     */
    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            Button found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in pusher's camera capture, as the app's own reflection reads its capturer. */
    private static Object capture() throws Exception {
        // Reads the capture type by reflection through basePushManager, then getPusher(), then
        // mVideoCapturer, then its type field; a rename of any of these makes it throw.
        Field manager = PushHelper.class.getDeclaredField("basePushManager");
        manager.setAccessible(true);
        Object pusher = manager.get(PushHelper.getInstance()).getClass().getMethod("getPusher").invoke(manager.get(PushHelper.getInstance()));
        Field capturer = pusher.getClass().getDeclaredField("mVideoCapturer");
        capturer.setAccessible(true);
        Field type = capturer.getType().getDeclaredField("type");
        type.setAccessible(true);
        return type.get(capturer.get(pusher));
    }

    /**
     * Matches by message prefix among logs under the tag "TAG".
     */
    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(item -> item.msg.startsWith(start));
    }

    private String clickForToast(String onClick) {
        // The count is taken before the click so await waits for a new toast rather than accepting
        // an older one.
        int shown = ShadowToast.shownToastCount();
        click(onClick);
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Advances the looper clock by ms and runs each task due in that span; idle(0) runs only the
     * tasks due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 500 rounds of running due tasks and sleeping 10 ms, about five seconds, so results
     * posted from worker threads get delivered; fails if the condition is still false.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
