/*
 * Drives the push demo screens under Robolectric. Each test builds TestPushActivity or
 * TestPush2Activity, clicks their buttons by label through click, and checks the console TextView,
 * started intents, the requested permission, the badge held by JPushInterface and the toasts
 * shown. Before each test, setUp starts a main process through ReactTestSupport and initialises
 * the Push singleton with the application; tearDown destroys that process. The second test also
 * starts JGPushService with a message extra and checks both toasts.
 */
package com.zalrevio.yunke.llhkb.rnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalrevio.push.Push;
import com.zalrevio.push.jiguang.JGPushService;
import com.zalrevio.yunke.llhkb.R;

import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TestPushActivitiesTest {
    /**
     * The Robolectric application, used for Push init, for intents and for the package name in
     * URIs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held so tearDown can destroy the process started in setUp.
     */
    private Process mainProcess;

    @Before
    public void setUp() throws Exception {
        mainProcess = ReactTestSupport.startMainProcess(app.getPackageName());
        Push.getInstance().init(app);
    }

    @After
    public void tearDown() {
        mainProcess.destroy();
    }

    /**
     * Clicks the first view in the window whose text contains onClick; FIND_VIEWS_WITH_TEXT
     * matches substrings and ignores case. With no match, views.get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static void click(Activity activity, String onClick) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, onClick, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void testPushScreenShowsThePushAndItsButtonsWork() throws Exception {
        // The payload sits between "${" and "}$" in the query, and the screen must log it as
        // {"k":"v"} after "source: onCreate".
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("mic_scheme://" + app.getPackageName() + "/push?${\"k\":\"v\"}$"));
        TestPushActivity activity = Robolectric.buildActivity(TestPushActivity.class, push).setup().get();
        TextView console = activity.findViewById(R.id.console);
        assertTrue(console.getText().toString().endsWith("source: onCreate\n{\"k\":\"v\"}"));

        click(activity, "getIntentURI");
        // The reported intent URI carries a key1/value1 payload, not the k/v payload the screen
        // was launched with.
        assertTrue(console.getText().toString().contains("intentUri: mic_scheme://" + app.getPackageName() + "/push?${\"key1\":\"value1\""));
        click(activity, "isNotificationsEnabled");
        assertTrue(console.getText().toString().endsWith("通知开启: true"));
        click(activity, "requestNotificationPermission");
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Starts from a count of -1 set through Push. After the button is clicked, the badge held
        // by JPushInterface must be 0 or more.
        Push.getInstance().setBadgeCount(-1);
        click(activity, "setBadgeCount");
        assertTrue(JPushInterface.getBadgeNumber() >= 0);
        click(activity, "toSecondAty");
        // The second screen is started with count 1. getIntExtra defaults to 0, so a missing extra
        // fails the check.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("count", 0));

        click(activity, "getPushToken");
        // Polls up to 500 times, 10 ms apart (about 5 s), and idles the main looper each pass so
        // posted work runs. It stops once the bind info line appears; the assertion after the loop
        // fails if it never does.
        for (int i = 0; i < 500 && !console.getText().toString().contains("BindInfo: {\"jiguang\":"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(console.getText().toString().contains("BindInfo: {\"jiguang\":"));
    }

    @Test
    public void secondScreenCountsAndBothScreensToastCustomMessages() {
        // The first screen is created as well, so both screens are alive when the message arrives.
        Robolectric.buildActivity(TestPushActivity.class).setup();
        TestPush2Activity second = Robolectric.buildActivity(TestPush2Activity.class,
                new Intent(app, TestPush2Activity.class).putExtra("count", 1)).setup().get();
        assertEquals("count: 1", ((TextView) second.findViewById(R.id.count)).getText().toString());
        // onTest starts the next screen with count + 1, so 1 becomes 2.
        click(second, "onTest");
        assertEquals(2, shadowOf(second).getNextStartedActivity().getIntExtra("count", 0));

        Intent message = new Intent(app, JGPushService.class).putExtra(JPushInterface.EXTRA_MESSAGE, "hi");
        // create followed by startCommand with startId 1 delivers the intent; the text "hi"
        // travels in the EXTRA_MESSAGE extra.
        Robolectric.buildService(JGPushService.class, message).create().startCommand(0, 1);
        assertTrue(ShadowToast.showedToast("hi"));
        // This toast is the class's toString ("class ...") joined to the message by a dash.
        assertTrue(ShadowToast.showedToast(TestPush2Activity.class + "-hi"));
    }
}
