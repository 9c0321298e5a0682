/*
 * Tests how LLASHSwitchController turns bitrate switch requests into options on a VideoLiveManager
 * and tracks the current and target bitrates. JUnit makes a new test instance per test, so every
 * test starts with a fresh manager and controller and reads back the options and performed-switch
 * records the manager keeps. Before the first live frame a request is finished at once; after it,
 * a request sets options 209 and 210 and stays pending until a performed result names its
 * identifier.
 */
package com.ss.videoarch.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LLASHSwitchControllerTest {
    private final VideoLiveManager manager = new VideoLiveManager();
    private final LLASHSwitchController controller = new LLASHSwitchController();

    @Test
    public void firstSwitchBeforeFirstFrameIsFinishedAndLaterOnesSetOptions209And210() {
        // firstLiveFrame is still false, so no option is written and 1000 becomes the current
        // bitrate directly.
        controller.updateTargetBitrate(manager, 1, 1000, null, "s1", null);
        assertTrue(manager.longOptions.isEmpty());
        assertEquals(1000, controller.getCurrentBitrate());

        manager.firstLiveFrame = true;
        controller.updateTargetBitrate(manager, 7, 2000, "a=1", "s2", null);
        assertEquals("_session_id=s2&a=1", manager.stringOptions.get(209));
        // Option 210 packs the bitrate above the identifier: (2000 << 32) | 7 = 8589934592007.
        assertEquals((2000L << 32) | 7, (long) manager.longOptions.get(210));
        assertEquals(2000, controller.getTargetBitrate());
        assertEquals(1000, controller.getCurrentBitrate());

        // a request equal to the newest finished switch takes that switch's session
        controller.updateTargetBitrate(manager, 8, 1000, null, "s3", null);
        assertEquals("_session_id=s1", manager.stringOptions.get(209));
    }

    @Test
    public void performedResultFinishesItsSwitchAndHandsOverSessionAndMergedReport() throws Exception {
        manager.firstLiveFrame = true;
        controller.updateTargetBitrate(manager, 2, 2000, null, "s2", null);
        controller.updateTargetBitrate(manager, 3, 3000, null, "s3", new JSONObject("{\"from\":2000}"));
        controller.updateTargetBitrate(manager, 4, 4000, null, "s4", null);

        // Only switch 3 is finished: its session and its report, merged with the result's fields,
        // reach the manager, while switch 4 stays the target.
        controller.onLLASHSwitchPerformed(manager, "{\"identifier\":3,\"cost\":40}");

        assertEquals(Collections.singletonList("s3"), manager.performedSessions);
        assertEquals("{\"from\":2000,\"identifier\":3,\"cost\":40}", manager.performedReports.get(0).toString());
        assertEquals(3000, controller.getCurrentBitrate());
        assertEquals(4000, controller.getTargetBitrate());
    }

    @Test
    public void resultWithoutIdentifierChangesNothing() {
        manager.firstLiveFrame = true;
        controller.updateTargetBitrate(manager, 5, 2000, null, "s", null);

        controller.onLLASHSwitchPerformed(manager, "{\"cost\":40}");

        assertTrue(manager.performedSessions.isEmpty());
        // -1 means no current bitrate: a result without an identifier finishes no pending switch.
        assertEquals(-1, controller.getCurrentBitrate());
    }

    @Test
    public void removeAllClearsTheChainAndZeroesOption210() {
        controller.updateTargetBitrate(manager, 1, 1000, null, "s1", null);

        controller.removeAll(manager);

        // Clearing resets option 210 to 0 and both bitrates back to -1.
        assertEquals(0L, (long) manager.longOptions.get(210));
        assertEquals(-1, controller.getTargetBitrate());
        assertEquals(-1, controller.getCurrentBitrate());
    }
}
