/*
 * Tests the push-notification bridge module over the Push client: bind info, custom messages
 * delivered through JGPushService, push-scheme intents, and badge and notification settings. setUp
 * starts a separate main process through ReactTestSupport, and tearDown destroys the React host
 * and then that process. getBindInfo answers are read through a local polling await, while message
 * delivery and intent dispatch are checked as soon as the calls return. Two tests ask for a
 * sandbox of their own so that the Push singleton starts uninitialised.
 */
package com.zalrevio.yunke.llhkb.rnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.zalrevio.push.Push;
import com.zalrevio.push.jiguang.JGPushService;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNPushModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNPushModule push = js.module(new RNPushPackage(), "RNTYKPushNotificationManager");
    private final ReactTestSupport.Answers answers = new ReactTestSupport.Answers();
    /**
     * The process started for each test; kept only so tearDown can destroy it.
     */
    private Process mainProcess;

    /**
     * Polls every 10 ms, up to 500 times (about 5 s). Unlike the live tests' await, it neither
     * runs the main looper nor asserts, and it returns whatever last() gives once polling stops.
     */
    static Object await(ReactTestSupport.Answers answers) throws InterruptedException {
        for (int i = 0; i < 500 && answers.values.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return answers.last();
    }

    @Before
    public void setUp() throws Exception {
        mainProcess = ReactTestSupport.startMainProcess(app.getPackageName());
    }

    @After
    public void tearDown() {
        // The host is destroyed before the process started for this test is ended.
        js.context.onHostDestroy();
        mainProcess.destroy();
    }

    @Test
    public void getBindInfoAnswersTheJiguangRegistration() throws Exception {
        push.getBindInfo(answers);
        JSONObject info = new JSONObject((String) await(answers));
        assertEquals(app.getPackageName(), info.getString("applicationId"));
        assertEquals("jiguang", info.getString("manufacturer"));
        // pushChannel is itself a JSON string inside the answer, and its jiguang registration id
        // must be lowercase hex.
        assertTrue(new JSONObject(info.getString("pushChannel")).getString("jiguang").matches("[0-9a-f]+"));
    }

    /** Push is a process-wide singleton: a sandbox of its own lets it start uninitialised. */
    @Test
    @Config(instrumentedPackages = "com.zalrevio.push")
    public void getBindInfoAnswersTheErrorMapWhenNoClientIsSupported() throws Exception {
        // Removing the JPush app key from the manifest meta-data leaves no supported client, and
        // the error map is answered at once, without await.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("JPUSH_APPKEY");
        push.getBindInfo(answers);
        assertEquals("{\"unknown\":\"请检查推送配置信息\"}", answers.last());
    }

    /** Huawei's token comes first in manufacturer; a sandbox of its own, as above. */
    @Test
    @Config(instrumentedPackages = "com.zalrevio.push.huawei")
    public void onHuaweiDevicesGetBindInfoAnswersBothTokens() throws Exception {
        // A HUAWEI manufacturer plus a Huawei app id in the meta-data make Huawei the reported
        // manufacturer, with both tokens present.
        ShadowBuild.setManufacturer("HUAWEI");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.huawei.hms.client.appid", "appid=10086");
        push.getBindInfo(answers);
        JSONObject info = new JSONObject((String) await(answers));
        assertEquals("huawei", info.getString("manufacturer"));
        JSONObject tokens = new JSONObject(info.getString("pushChannel"));
        assertTrue(tokens.has("huawei") && tokens.has("jiguang"));
    }

    @Test
    public void customMessageReachesTheListenerAndTheEvent() {
        Push.getInstance().init(app);
        js.resumeActivity();
        push.addEventListener(answers);
        Intent message = new Intent(app, JGPushService.class).putExtra(JPushInterface.EXTRA_MESSAGE, "{\"id\":7}");
        // create() and then startCommand(flags 0, startId 1) deliver the message intent to the
        // service, and the assertions run right after.
        Robolectric.buildService(JGPushService.class, message).create().startCommand(0, 1);
        assertEquals("{\"id\":7}", answers.last());
        assertTrue(js.events.contains("YKPushNotificationEvent {\"id\":7}"));
    }

    /** A JS callback may be invoked only once: later messages reach JS through the event alone. */
    @Test
    public void aSecondMessageReachesOnlyTheEvent() {
        Push.getInstance().init(app);
        js.resumeActivity();
        push.addEventListener(answers);
        message("one");
        message("two");
        // Only the first message resolves the callback; the second still arrives as an event.
        assertEquals(List.of("one"), answers.values);
        assertTrue(js.events.contains("YKPushNotificationEvent two"));
    }

    @Test
    public void messagesStillArriveAfterTheActivityIsRecreated() {
        Push.getInstance().init(app);
        js.resumeActivity();
        // Destroying the host and resuming a new activity mimics recreation; the listener
        // registered afterwards must still receive the message.
        js.context.onHostDestroy();
        js.resumeActivity();
        push.addEventListener(answers);
        message("{\"id\":8}");
        assertEquals(List.of("{\"id\":8}"), answers.values);
    }

    /**
     * Delivers one custom message to the JPush service, as the customMessage test does inline.
     */
    private void message(String text) {
        Intent message = new Intent(app, JGPushService.class).putExtra(JPushInterface.EXTRA_MESSAGE, text);
        Robolectric.buildService(JGPushService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushSchemeIntentsAreDispatchedAsJson() {
        Activity activity = js.resumeActivity();
        // The host is the package name, and the JSON sits between ?$ and a closing $;
        // addEventListener answers that JSON and then clears the activity's intent.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mic_scheme://" + app.getPackageName() + "/push?${\"k\":\"v\"}$")));
        push.addEventListener(answers);
        assertEquals("{\"k\":\"v\"}", answers.last());
        assertNull(activity.getIntent());

        // A later push intent in query form is sent as the event {"a":"1"}, dropping b for its
        // empty value; another path or an https scheme sends nothing.
        js.context.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mic_scheme://host/push?a=1&b=")));
        js.context.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mic_scheme://host/other?a=2")));
        js.context.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/push?a=3")));
        // The callback was already used by the first intent, so it still holds one answer; the
        // events show both dispatches, in order.
        assertEquals(1, answers.values.size());
        assertEquals("[YKPushNotificationEvent {\"k\":\"v\"}, YKPushNotificationEvent {\"a\":\"1\"}]", js.events.toString());
    }

    @Test
    public void badgeAndNotificationSettingsAnswer() {
        Activity activity = js.resumeActivity();
        // getBindInfo is called with a throwaway Answers before the badge calls, and its reply is
        // not checked.
        push.getBindInfo(new ReactTestSupport.Answers());
        // The badge call answers the number it set, JPush reports the same number, and clearing
        // brings it back to 0.
        push.setPushBadgeNumber(5, answers);
        assertEquals(5, answers.last());
        assertEquals(5, JPushInterface.getBadgeNumber());
        push.clearPushBadgeNumber();
        assertEquals(0, JPushInterface.getBadgeNumber());

        push.isNotificationEnabled(answers);
        assertEquals(true, answers.last());
        push.requestNotificationPermission(answers);
        // The permission request answers 0, and opening settings answers true and starts the app
        // notification settings screen for this package.
        assertEquals(0, answers.last());
        push.openNotificationSetting(answers);
        assertEquals(true, answers.last());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
