/*
 * Launches the app as a launcher would and checks its wiring: the launch intent opens
 * Main2Activity, the React instance knows every native module and view manager, Main2Activity sets
 * up and releases a live pusher, and stored allow_init flags start push, the TTSDK helper and a
 * second pusher SDK when the application is created in its main process. Private fields are read
 * with jOOR's Reflect.
 */
package com.zalrevio.yunke.llhkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.ss.avframework.live.VeLivePusherDef;
import com.zalrevio.push.Push;
import com.zalrevio.push.common.PushChannel;
import com.zalrevio.yunke.lib_livecore.push.effect.huoshan.VeLiveSDKHelper;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the launch intent first, so the test fails unless the launcher activity is
     * Main2Activity, then builds and sets up the activity with that intent.
     */
    private ActivityController<Main2Activity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main2Activity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Main2Activity.class, launcher).setup();
    }

    @Test
    public void theLauncherRegistersEveryModuleAndViewManager() {
        assertTrue(app instanceof MainApplication);
        Main2Activity activity = launch().get();

        ReactContext react = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // The activity just created must be the React context's current activity for modules to
        // reach it.
        assertSame(activity, react.getCurrentActivity());
        // An exact set, so adding or dropping a module in any package makes this fail; UIManager
        // comes from React Native itself.
        assertEquals(Set.of("RNTYKPushNotificationManager", "RNTYKThirdPartyAuthManager", "RNDragZoomModule",
                "RNTYKLiveManager", "RNTOpenLiveModule", "RNTYKCameraManager", "RNTYKTeleprompter",
                "RNTYKDownloadResTool", "RNTYKDYShareRequest", "RNTBaseModule", "UIManager"), react.getNativeModules().keySet());
        assertEquals(Set.of("RNTYKDragZoomView", "RNTYKCameraView", "RNTYKAliCameraView", "RNTYKVideoPlayer"),
                react.getNativeModule(UIManagerModule.class).getViewManagers().keySet());
    }

    @Test
    public void main2ActivityCapturesFrontCameraAndMicrophoneShowsItsPreviewAndReleasesThePusher() {
        ActivityController<Main2Activity> controller = launch();
        Reflect pusher = Reflect.on(controller.get()).field("mLivePusher");

        assertEquals(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera, pusher.field("mVideoCapturer").field("type").get());
        assertEquals(VeLivePusherDef.VeLiveAudioCaptureType.VeLiveAudioCaptureMicrophone, pusher.field("audioCapture").get());
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // The last two decor children must be the preview TextureView followed by a TextView, in
        // that order.
        assertTrue(decor.getChildAt(decor.getChildCount() - 2) instanceof TextureView);
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TextView);

        // Full teardown; afterwards the capturer's thread field must be null, showing the pusher
        // released its capture.
        controller.pause().stop().destroy();
        assertNull(pusher.field("mVideoCapturer").field("thread").get());
    }

    @Test
    public void storedFlagsStartPushTtsdkAndTheAliPusherAtCreate() throws Exception {
        // Sets allow_init to true in each of the three preference files read at startup.
        for (String prefs : new String[]{"push_config", "ttsdk_config", "ali_pusher"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean("allow_init", true).commit();
        }
        // Startup initialization runs only in the main process, found through /proc/<pid>/cmdline;
        // the helper gives the app such a pid, and the real process it starts must be destroyed
        // even if onCreate throws.
        Process mainProcess = ReactTestSupport.startMainProcess(app.getPackageName());
        try {
            // Robolectric already created the application before the test, so onCreate is called
            // again now that the flags and process are in place.
            app.onCreate();
        } finally {
            mainProcess.destroy();
        }

        assertEquals(PushChannel.jiguang, Push.getInstance().getPushManufacturer());
        assertEquals("YOUR_TTSDK_LICENSE_BAG.licbag", VeLiveSDKHelper.LICENSE_NAME);
        // The licence result is read through a static call looked up by class name.
        assertEquals("LICENSE_ERROR", Reflect.onClass("com.alivc.live.pusher.AlivcLiveBase").call("getLicenceResult").get().toString());
    }
}
