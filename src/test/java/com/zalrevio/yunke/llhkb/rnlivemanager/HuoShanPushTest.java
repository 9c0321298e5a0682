/*
 * Exercises the camera and live-manager modules against the HuoShan engine, which init(0, 0)
 * selects, along with HuoShanEffectManager, the bridge method table of RNLiveManagerModule and
 * TestPushActivity. Before each test, an effect licence file and one beauty node directory are
 * laid out under the app's external assets, so effect calls get as far as their resource and
 * licence checks. Tests make bridge calls, advance or pump the main looper, and then check the
 * JSON answers and YKLiveEvent events. Some tests reach the pusher and its observer by reflection
 * to inject an SDK error. Each test ends with stopPush; the camera is not closed here.
 */
package com.zalrevio.yunke.llhkb.rnlivemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactMethod;
import com.ss.avframework.live.VeLivePusher;
import com.ss.avframework.live.VeLivePusherObserver;
import com.ss.avframework.live.VeLiveVideoFrame;
import com.zalrevio.yunke.lib_livecore.push.BasePushManager;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.effect.huoshan.HuoShanEffectManager;
import com.zalrevio.yunke.llhkb.R;
import com.zalrevio.yunke.llhkb.TestPushActivity;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalrevio.yunke.lib_livecore.push.effect.huoshan")
public class HuoShanPushTest extends LivePushTestBase {

    @Before
    public void initHuoShan() throws Exception {
        // The effect licence bag and one beauty node, where VeLiveEffectHelper looks for them.
        File assets = RuntimeEnvironment.getApplication().getExternalFilesDir("assets");
        // mkdirs returning false fails setup, so a test never runs without the node directory.
        assertTrue(new File(assets, "ComposeMakeup.bundle/ComposeMakeup/beauty_Android_lite").mkdirs());
        File licence = new File(assets, "LicenseBag.bundle/YOUR_TTSDK_LICENSE_BAG.licbag");
        // The parent is created first, and && skips createNewFile if that fails; the licence is an
        // empty file, and the beauty test below expects the licence check to refuse it.
        assertTrue(licence.getParentFile().mkdirs() && licence.createNewFile());
        // Engine 0 with effect 0; the assert confirms that engine 0 maps to PUSH_TYPE_HUOSHAN.
        init(0, 0);
        assertEquals(PushHelper.PUSH_TYPE_HUOSHAN, PushHelper.getPushType());
    }

    @After
    public void stop() {
        live.stopPush(new ReactTestSupport.Answers());
    }

    @Test
    public void beautyAnswersTheEffectLicenceRefusalOrTheMissingNode() {
        camera.setBeauty(param("beautyParam", 1, 0.5), answers);
        // Only the prefix is matched, because the error text that follows is not fixed.
        assertTrue((String) answers.last(), ((String) answers.last()).startsWith("{\"code\":\"-101:effect license check failed"));
        // The filter type asks for a resource that setup never created, so it is answered as not
        // found instead of failing the licence check.
        camera.setFilter(param("beautyParam", 2, 0.5), answers);
        assertEquals("{\"code\":\"palette/color not find\"}", answers.last());
    }

    @Test
    public void effectsWithoutAPusherAnswerTheInitError() {
        // Given a plain Object instead of a pusher, beautyControl returns its init-error string.
        HuoShanEffectManager effects = new HuoShanEffectManager(new Object(), RuntimeEnvironment.getApplication());
        assertEquals("huoshan SDK init error", effects.beautyControl(1, 0.5f));
    }

    @Test
    public void releasingTheEffectsEndsTheFaceThread() throws Exception {
        BasePushManager manager = Reflect.on(PushHelper.getInstance()).get("basePushManager");
        // Built on the engine's real pusher, so that shapeControl starts the face handler thread.
        HuoShanEffectManager effects = new HuoShanEffectManager(manager.getPusher(), RuntimeEnvironment.getApplication());
        effects.shapeControl(0, 50);
        // The thread behind the private applyFaceHandle looper, captured before release.
        Thread face = Reflect.on(effects).<Handler>get("applyFaceHandle").getLooper().getThread();
        effects.release();
        // Waits up to one second; a thread still alive after that means release left its looper
        // running.
        face.join(1000);
        assertFalse(face.isAlive());
    }

    @Test
    public void shapeTakesThinFaceAndBigEyeOnly() {
        camera.setShapeBeautify(param("shapeBeautifyParam", 2, 50), answers);
        assertEquals(OK, answers.last());
        // Shape type 2 is accepted and type 5 is refused with code -1 and the module's error
        // message.
        camera.setShapeBeautify(param("shapeBeautifyParam", 5, 50), answers);
        assertEquals("{\"code\":\"-1\",\"msg\":\"异常\"}", answers.last());
    }

    @Test
    public void greenMattingOpensAndCloses() {
        camera.openGreenMatting(answers);
        camera.closeGreenMatting(answers);
        assertEquals(java.util.Arrays.asList(OK, OK), answers.values);
    }

    @Test
    public void openCameraAnswersASecondLater() {
        js.resumeActivity();
        camera.openCamera(1, answers);
        // At 999 ms of looper time nothing has been answered; one more millisecond delivers the
        // OK, so the answer is scheduled exactly 1000 ms after the call.
        idle(999);
        assertEquals(0, answers.values.size());
        idle(1);
        assertEquals(OK, answers.last());
    }

    @Test
    public void pushReportsStatusAndStatisticsAsYKLiveEvents() {
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        // HuoShan answers streamId 0 here, where Ali answers 1.
        assertEquals("{\"code\":0,\"streamId\":0}", answers.last());
        live.updatePushVideoEncoderConfig(JavaOnlyMap.of("resolution", 3, "bitrate", 2500), answers);
        idle(5000);
        assertTrue(hasEvent("\"pushStatus\":1") && hasEvent("\"pushStatus\":2"));
        // Resolution 3 shows up in the statistics as encode width 720, and the 2500 bitrate set
        // just before is reported as videoBitrate.
        assertTrue(hasEvent("{\\\"encodeWidth\\\":720,") && hasEvent("\\\"videoBitrate\\\":2500,"));
        live.stopPush(answers);
        // Running the tasks already queued on the looper delivers both the stop answer and the
        // status 4 event.
        idle(0);
        assertEquals(OK, answers.last());
        assertTrue(hasEvent("\"pushStatus\":4"));
    }

    @Test
    public void badInputsAnswerTheirErrors() {
        // The same refusals as on Ali: a bare string for an empty URL, a type error for stream
        // type 1 and code -1 for an unknown id.
        live.startPush(JavaOnlyMap.of("pushUrl", ""), answers);
        assertEquals("pushUrl is null", answers.last());
        live.addStream(JavaOnlyMap.of("streamType", 1), answers);
        assertEquals("{\"code\":\"-1\",\"msg\":\"type error\"}", answers.last());
        live.removeStream(99, answers);
        assertEquals("{\"code\":\"-1\",\"msg\":\"\"}", answers.last());
    }

    @Test
    public void pictureStreamIsSentLaidOutAndRemoved() throws Exception {
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        live.addStream(JavaOnlyMap.of("streamType", 0, "imgURL", picture()), answers);
        // Two answers are awaited: startPush's and then the picture's.
        await(() -> answers.values.size() == 2);
        String added = (String) answers.last();
        // [1-9] requires a positive id, and stripping every non-digit from the answer leaves only
        // that id.
        assertTrue(added, added.matches("\\{\"code\":\"0\",\"streamId\":[1-9]\\d*}"));
        int id = Integer.parseInt(added.replaceAll("\\D", ""));
        live.updateStreamLayout(id, JavaOnlyMap.of("x", 0.5, "y", 0.5, "width", 0.5, "height", 0.5), answers);
        assertEquals(OK, answers.last());
        live.removeStream(id, answers);
        assertEquals(OK, answers.last());
        // A second removal of the same id is refused, so removal really forgets the stream.
        live.removeStream(id, answers);
        assertEquals("{\"code\":\"-1\",\"msg\":\"\"}", answers.last());
    }

    @Test
    public void aPictureThatFailsToLoadIsAnswered() throws Exception {
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        live.addStream(JavaOnlyMap.of("streamType", 0, "imgURL", "/sdcard/none.png"), answers);
        await(() -> answers.values.size() == 2);
        assertEquals("{\"code\":\"-1\",\"msg\":\"load pic failed\"}", answers.last());
    }

    @Test
    public void errorRecoveryDropsTheOldStreamsAndReopensTheCamera() throws Exception {
        PushHelper push = PushHelper.getInstance();
        // Sets the activity's decor view as render view and opens camera 1 straight through
        // PushHelper, bypassing the bridge.
        push.setRenderView(js.resumeActivity().getWindow().getDecorView());
        push.openCamera(1);
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        live.addStream(JavaOnlyMap.of("streamType", 0, "imgURL", picture()), answers);
        await(() -> answers.values.size() == 2);
        int id = Integer.parseInt(((String) answers.last()).replaceAll("\\D", ""));
        BasePushManager manager = Reflect.on(push).get("basePushManager");
        // The pusher in use before the error, kept so it can be checked after recovery.
        VeLivePusher old = (VeLivePusher) manager.getPusher();

        // Fires the engine observer's onError as the SDK would, then gives recovery 200 ms of
        // looper time to run.
        Reflect.on(manager).<VeLivePusherObserver>get("pusherObserver").onError(-7, 0, "lost");
        idle(200);

        // The old pusher's mixer now refuses a frame for the picture stream's id with -1, so its
        // streams were dropped.
        assertEquals(-1, old.getMixerManager().sendCustomVideoFrame(new VeLiveVideoFrame(8, 8, 0, 1, false, null), id));
        // A one-element array lets the anonymous listener record its callback; it stays "none" if
        // no callback fires.
        String[] recording = {"none"};
        push.startRecord(new File(RuntimeEnvironment.getApplication().getFilesDir(), "r.mp4").getPath(), 8, 8, 15, 2000,
                new BasePushManager.LiveRecordingListener() {
                    public void onFileRecordingStarted() { recording[0] = "started"; }
                    public void onFileRecordingStopped() { }
                    public void onFileRecordingError(int code, String msg) { recording[0] = msg; }
                });
        // Read right after startRecord returns, so the start callback must already have fired on
        // the recovered pusher.
        assertEquals("started", recording[0]);
    }

    @Test
    public void encoderConfigReadsBackWhatWasSet() {
        live.updatePushVideoEncoderConfig(JavaOnlyMap.of("resolution", 2, "bitrate", 2000, "minBitrate", 1000, "maxBitrate", 3000, "fps", 25), answers);
        live.getPushVideoEncodeConfig(answers);
        // Every value set above reads back unchanged, including resolution 2, unlike Ali, which
        // reports its statistics.
        assertEquals("{\"code\":0,\"config\":{\"bitrate\":2000,\"minBitrate\":1000,\"maxBitrate\":3000,\"fps\":25,\"resolution\":2}}", answers.last());
    }

    @Test
    public void muteIsKept() {
        // Mute is set and then cleared, each time read back as status 1 or 0.
        live.setMute(true, answers);
        live.isMute(answers);
        assertEquals("{\"code\":\"0\",\"status\":\"1\"}", answers.last());
        live.setMute(false, answers);
        live.isMute(answers);
        assertEquals("{\"code\":\"0\",\"status\":\"0\"}", answers.last());
    }

    @Test
    public void noReconnectAndCodecTypeZero() {
        // HuoShan refuses reconnect with code -1 and reports codec type 0, where Ali gives OK and
        // 1.
        live.reconnectPush(answers);
        assertEquals("{\"code\":\"-1\",\"msg\":\"\"}", answers.last());
        live.getVideoCodecType(answers);
        assertEquals("{\"code\":\"0\",\"videoCodecType\":\"0\"}", answers.last());
    }

    @Test
    public void audioStreamMixesFilesAndIsRemoved() throws Exception {
        // The same fake AAC track as the Ali test, at a different path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/a.mp3"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[4096]);
        live.addAudioStream(JavaOnlyMap.of("volume", 5), answers);
        String added = (String) answers.last();
        // Unlike Ali's fixed -1, HuoShan gives a positive id, and that id is used for the mix and
        // the removals.
        assertTrue(added, added.matches("\\{\"code\":\"0\",\"streamId\":[1-9]\\d*}"));
        int id = Integer.parseInt(added.replaceAll("\\D", ""));
        live.mixAudio(id, JavaOnlyMap.of("paths", JavaOnlyArray.of("/sdcard/a.mp3")), answers);
        assertEquals(OK, answers.last());
        await(() -> hasEvent("\"type\":8"));
        live.removeAudioStream(id, answers);
        // Three answers: add, mix and the asynchronous removal.
        await(() -> answers.values.size() == 3);
        assertEquals(OK, answers.last());
        live.removeAudioStream(id, answers);
        // Removing the same id again answers "id not exist".
        assertEquals("{\"code\":\"-1\",\"msg\":\"id not exist\"}", answers.last());
    }

    /** The bridge takes one method per name and refuses a module that exposes a name twice. */
    @Test
    public void eachBridgeMethodNameIsExposedOnce() {
        // getMethods lists public methods, inherited ones included; Set.add returns false for a
        // repeated name, failing with that name as the message.
        Set<String> names = new HashSet<>();
        for (Method method : RNLiveManagerModule.class.getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class)) {
                assertTrue(method.getName(), names.add(method.getName()));
            }
        }
    }

    @Test
    public void hostPauseStopsThePushAndResumeRestartsIt() {
        live.startPush(JavaOnlyMap.of("pushUrl", URL), answers);
        // Flushes the start's queued events and clears them, so only events caused by the pause
        // are checked.
        idle(0);
        js.events.clear();
        js.context.onHostPause();
        idle(0);
        assertTrue(hasEvent("\"pushStatus\":4"));
        js.events.clear();
        js.resumeActivity();
        // After resuming, 1000 ms of looper time lets the push restart and report status 2.
        idle(1000);
        assertTrue(hasEvent("\"pushStatus\":2"));
    }

    @Test
    public void testPushScreenPushesFromItsButtons() {
        // setup() runs the activity through create, start and resume.
        TestPushActivity activity = Robolectric.buildActivity(TestPushActivity.class).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(R.id.line)).getChildAt(0) instanceof SurfaceView);
        // Clicks every Button that is a direct child of the content root, in child order; buttons
        // nested deeper are not clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button) child.performClick();
        }
        assertTrue(PushHelper.getInstance().isPushing());
    }
}
