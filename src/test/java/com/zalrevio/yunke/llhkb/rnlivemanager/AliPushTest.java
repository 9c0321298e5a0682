/*
 * Drives the camera and live-manager bridge modules against the Ali push engine in a Robolectric
 * sandbox, checking the JSON each call answers and the YKLiveEvent events it emits. Before each
 * test, init selects the Ali engine and the camera is opened. After each test, the push is stopped
 * and the camera closed, so every test works with a pusher built for it. Some tests use jOOR
 * reflection to reach PushHelper's private manager and listener and fire SDK callbacks directly.
 * The effect classes are also exercised on their own, outside the bridge.
 */
package com.zalrevio.yunke.llhkb.rnlivemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.aliyun.android.libqueen.QueenEngine;
import com.zalrevio.yunke.lib_livecore.push.effect.ali.AliEffectHandle;
import com.zalrevio.yunke.lib_livecore.push.effect.ali.AliEffectManager;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import java.util.Arrays;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalrevio.yunke.lib_livecore.push.effect.ali")
public class AliPushTest extends LivePushTestBase {
    /**
     * Answer addStream gives for any stream type other than 0, the picture type.
     */
    static final String TYPE_ERROR = "{\"code\":\"-1\",\"msg\":\"type error\"}";

    @Before
    public void initAliAndOpenTheCamera() {
        // Engine 1 with effect 2; the assert confirms that engine 1 maps to PUSH_TYPE_ALI.
        init(1, 2);
        assertEquals(PushHelper.PUSH_TYPE_ALI, PushHelper.getPushType());
        // The Ali pusher is built when the camera first opens.
        js.resumeActivity();
        camera.openCamera(0, answers);
        // openCamera answers after a delay, so 1000 ms of main-looper time is run before its
        // answer is read.
        idle(1000);
        assertEquals(OK, answers.last());
        // Cleared so that each test's values and last() hold only the answers to its own calls.
        answers.values.clear();
    }

    @After
    public void stopAndCloseTheCamera() {
        // A throwaway Answers, since teardown replies are never checked.
        live.stopPush(new ReactTestSupport.Answers());
        // Closing destroys the pusher, so the next test's openCamera builds and previews a new one.
        camera.closeCamera(new ReactTestSupport.Answers());
    }

    @Test
    public void pushIsRefusedForWantOfTheSdkLicenceWhilePreviewStatisticsArrive() {
        // The answer comes at once with streamId 1, before any statistics.
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        assertEquals("{\"code\":0,\"streamId\":1}", answers.last());
        idle(5000);
        // After 5 s of looper time, both a type 0 statistics event and a type 5 error event tagged
        // with engine 1 must have arrived; the escaped quotes are JSON nested as a string inside
        // the event JSON.
        assertTrue(hasEvent("\"type\":0,\"pushEngineType\":1,\"pushStatistics\":\"{\\\"videoEncodingWidth\\\""));
        assertTrue(hasEvent("\"type\":5,\"pushEngineType\":1,\"err\":\"{\\\"code\\\":-1,\\\"subCode\\\":-131,"));
        // Ali accepts a reconnect, which HuoShan refuses.
        live.reconnectPush(answers);
        assertEquals(OK, answers.last());
        live.getVideoCodecType(answers);
        assertEquals("{\"code\":\"0\",\"videoCodecType\":\"1\"}", answers.last());
    }

    @Test
    public void effectsGoToTheQueenEngine() {
        // setBeauty answers an empty code rather than OK; the list checks all four answers in call
        // order.
        camera.setBeauty(param("beautyParam", 1, 0.5), answers);
        camera.setShapeBeautify(param("shapeBeautifyParam", 2, 50), answers);
        camera.openGreenMatting(answers);
        camera.closeGreenMatting(answers);
        assertEquals(Arrays.asList("{\"code\":\"\"}", OK, OK, OK), answers.values);
    }

    @Test
    public void streamsOtherThanPicturesAreRefused() throws Exception {
        // An empty pushUrl is refused with a bare string, not JSON, and unknown stream id 3 gets
        // code -1 with an empty msg.
        live.startPush(JavaOnlyMap.of("pushUrl", ""), answers);
        live.addStream(JavaOnlyMap.of("streamType", 1), answers);
        live.addStream(JavaOnlyMap.of("streamType", 2), answers);
        live.removeStream(3, answers);
        assertEquals(Arrays.asList("pushUrl is null", TYPE_ERROR, TYPE_ERROR, "{\"code\":\"-1\",\"msg\":\"\"}"), answers.values);
        answers.values.clear();
        // The picture loads asynchronously, so await pumps the looper until its one answer
        // arrives; only the form of the id is checked, not its value.
        live.addStream(JavaOnlyMap.of("streamType", 0, "imgURL", picture()), answers);
        await(() -> answers.values.size() == 1);
        assertTrue((String) answers.last(), ((String) answers.last()).matches("\\{\"code\":\"0\",\"streamId\":\\d+}"));
    }

    @Test
    public void aPictureThatFailsToLoadIsAnswered() throws Exception {
        // A path that does not exist; the failure is answered asynchronously like a success.
        live.addStream(JavaOnlyMap.of("streamType", 0, "imgURL", "/sdcard/none.png"), answers);
        await(() -> answers.values.size() == 1);
        assertEquals("{\"code\":\"-1\",\"msg\":\"load pic failed\"}", answers.last());
    }

    @Test
    public void bitrateAdjustmentReachesTheStatisticsUnswapped() {
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        // Reads the private basePushManager and then its SDK listener, so the bitrate callback can
        // be fired as the SDK would fire it.
        Object manager = Reflect.on(PushHelper.getInstance()).get("basePushManager");
        Reflect.on(manager).<AlivcLivePushInfoListener>get("mPushInfoListener").onAdjustBitrate(null, 800, 1200);
        idle(2000);
        // 800 must come out as currentBitrate and 1200 as targetBitrate, matching the order of
        // onAdjustBitrate's arguments.
        assertTrue(hasEvent("\\\"targetBitrate\\\":1200,") && hasEvent("\\\"currentBitrate\\\":800,"));
    }

    @Test
    public void aReleasedEffectManagerStaysReleasedAfterDelayedRebuilds() {
        AliEffectManager effects = new AliEffectManager(null, RuntimeEnvironment.getApplication());
        // Before release, processing a frame returns 0; after release and 2 s of delayed work
        // queued by startMatting, it must return 1.
        assertEquals(0, effects.aliEffectorProcess(1, 8, 8, null, 2, false));
        effects.resetEffect();
        effects.release();
        effects.startMatting();
        idle(2000);
        assertEquals(1, effects.aliEffectorProcess(1, 8, 8, null, 2, false));
    }

    @Test
    public void effectHandleDrawsWithoutAnEngineAndReleasesTheEngineItReplaces() {
        AliEffectHandle handle = new AliEffectHandle();
        // With no engine, the draw returns the input texture id 5 unchanged.
        assertEquals(5, handle.onDrawWithEffectorProcess(5, 8, 8, null, 6));
        handle.onCreateEffector(RuntimeEnvironment.getApplication());
        QueenEngine first = Reflect.on(handle).get("mQueenEngine");
        handle.onCreateEffector(RuntimeEnvironment.getApplication());
        // A second onCreateEffector replaces the first engine; render() returning -1 on it shows
        // the replaced engine was released.
        assertEquals(-1, first.render());
    }

    @Test
    public void muteAndEncoderConfigAreKept() {
        live.setMute(true, answers);
        live.isMute(answers);
        assertEquals("{\"code\":\"0\",\"status\":\"1\"}", answers.last());
        live.updatePushVideoEncoderConfig(JavaOnlyMap.of("resolution", 2), answers);
        live.getPushVideoEncodeConfig(answers);
        // Ali answers from its push statistics, empty while the push is refused.
        assertEquals("{\"code\":0,\"config\":{\"videoEncodeBitrate\":0,\"videoUploadBitrate\":0,\"videoUploadFps\":0,\"resolution\":0}}", answers.last());
    }

    @Test
    public void audioFilesAreDecodedThoughAliMixesNoAudio() throws Exception {
        // Registers a fake two-channel 44.1 kHz AAC track of 4096 bytes at this path so the
        // extractor has audio to decode.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/b.mp3"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[4096]);
        live.addAudioStream(JavaOnlyMap.of("volume", 5), answers);
        // Ali answers streamId -1 for the audio stream, and the later calls pass that same -1.
        assertEquals("{\"code\":\"0\",\"streamId\":-1}", answers.last());
        live.mixAudio(-1, JavaOnlyMap.of("paths", JavaOnlyArray.of("/sdcard/b.mp3")), answers);
        await(() -> hasEvent("\"type\":8"));
        live.removeAudioStream(-1, answers);
        // Three answers, from add, mix and remove; the last two, from the mix and the removal,
        // must both be OK.
        await(() -> answers.values.size() == 3);
        assertEquals(Arrays.asList(OK, OK), answers.values.subList(1, 3));
    }
}
