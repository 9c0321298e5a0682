/*
 * Drives RNVideoPlayerManager through a UIManagerModule that holds only that manager. The
 * constructor mounts an RNTYKVideoPlayer view with tag 2 under a root in a resumed activity, and
 * registers a 640x360, two-second video track for /sdcard/v.mp4 with ShadowMediaExtractor. Tests
 * dispatch commands by int id, by that id as a string and by name, wait in real time for events,
 * and compare them with strings built by event. They also check that a stopped file sends no more
 * events, that a file without a video track sends an error, and that no Button is added over the
 * app.
 */
package com.zalrevio.yunke.llhkb.rnview.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.zalrevio.yunke.lib_livecore.media.view.VideoMixPlayTextureView;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNVideoPlayerManagerTest {
    /**
     * The prefix of each recorded event: the event name followed by a space.
     */
    private static final String EVENT = "YKVideoPlayEvent ";
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNVideoPlayerManager manager = new RNVideoPlayerManager(js.context);
    /**
     * Maps each command name to its id, used to dispatch by id or by the id's string.
     */
    private final Map<String, Integer> commands = manager.getCommandsMap();
    private final UIManagerModule ui = new UIManagerModule(js.context, Collections.<ViewManager>singletonList(manager));
    private final VideoMixPlayTextureView view;

    /**
     * Setup runs in the constructor; JUnit builds a new instance for every test, so each test gets
     * its own view with tag 2.
     */
    public RNVideoPlayerManagerTest() {
        Activity activity = js.resumeActivity();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ui.createView(2, "RNTYKVideoPlayer", ui.addRootView(root), JavaOnlyMap.of());
        view = (VideoMixPlayTextureView) ui.resolveView(2);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // The duration is in microseconds: 2,000,000 µs is reported as 2000 ms in the info event.
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000);
        // Registers the track for this path only; other paths, such as /sdcard/none.mp4, have no
        // track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/v.mp4"), format, new byte[1024]);
    }

    /**
     * Waits up to 500 × 20 ms, about 10 s, and returns as soon as count events have arrived. It
     * never fails by itself; the caller's assertions do.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && js.events.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    private static String event(int type, String data) {
        // Builds the text as it is recorded: the prefix plus the map's string form, e.g. type 1
        // with {"path":...}.
        return EVENT + JavaOnlyMap.of("type", type, "data", data);
    }

    @Test
    public void commandsByNameAndNumberPlayAFileWithItsEvents() throws Exception {
        ui.dispatchViewManagerCommand(2, commands.get("setPushConfig"), JavaOnlyArray.of(0, 320, 180));
        // Sent by the id as a string, with the path followed by 0 and 0.
        ui.dispatchViewManagerCommand(2, String.valueOf(commands.get("playConfig")), JavaOnlyArray.of("/sdcard/v.mp4", 0, 0));
        awaitEvents(1);
        ui.dispatchViewManagerCommand(2, commands.get("play"), null);
        // Type 0 is the info event after playConfig; play then adds types 1 and 2.
        awaitEvents(3);

        assertEquals(0, view.getKey());
        assertEquals(Arrays.asList(
                event(0, "{\"width\":640,\"height\":360,\"duration\":2000,\"path\":\"\\/sdcard\\/v.mp4\"}"),
                event(1, "{\"path\":\"\\/sdcard\\/v.mp4\"}"),
                event(2, "{\"path\":\"\\/sdcard\\/v.mp4\"}")), js.events);
    }

    @Test
    public void commandsByTheirNamesRunToo() throws Exception {
        ui.dispatchViewManagerCommand(2, "playConfig", JavaOnlyArray.of("/sdcard/v.mp4", 0, 0));
        awaitEvents(1);
        assertEquals(1, js.events.size());
    }

    /** The manager's test buttons and player stay out of the app's window. */
    @Test
    public void noTestViewsAreAddedOverTheApp() throws Exception {
        // Sleeps 3.5 s of real time, then advances the main looper by 6 s, so delayed work on
        // either clock has run before the window is checked.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewGroup decor = (ViewGroup) js.context.getCurrentActivity().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // No direct child of the decor view may be a Button.
            assertFalse(decor.getChildAt(i) instanceof Button);
        }
    }

    @Test
    public void aStoppedFileNoLongerPlays() throws Exception {
        ui.dispatchViewManagerCommand(2, commands.get("playConfig"), JavaOnlyArray.of("/sdcard/v.mp4", 0, 0));
        awaitEvents(1);
        ui.dispatchViewManagerCommand(2, String.valueOf(commands.get("stop")), null);
        // A further command, given as the string "2", is sent after stop.
        ui.dispatchViewManagerCommand(2, "2", null);
        // Allows 300 ms of real time for late events; only playConfig's event may be recorded.
        Thread.sleep(300);

        assertEquals(1, js.events.size());
    }

    @Test
    public void aFileWithoutVideoSendsTheError() throws Exception {
        // This path has no track, so the only event is type 3, with a message naming the path.
        ui.dispatchViewManagerCommand(2, commands.get("playConfig"), JavaOnlyArray.of("/sdcard/none.mp4", 1, 1));
        awaitEvents(1);

        assertEquals(Collections.singletonList(
                event(3, "{\"msg\":\"no video\\/ track in \\/sdcard\\/none.mp4\",\"path\":\"\\/sdcard\\/none.mp4\"}")), js.events);
    }
}
