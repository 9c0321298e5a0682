/*
 * Tests the auth module that React calls by name, with each callback value collected in Answers.
 * authRequest starts an entry activity, and building that activity with the started intent
 * delivers the grant back into the same callback. An empty intent or a missing current activity
 * yields an error answer instead.
 */
package com.zalrevio.yunke.llhkb.rnauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinEntryActivity;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNAuthModuleTest {
    /**
     * JUnit builds a new instance for each test, so the module and its answers are fresh every
     * time.
     */
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNAuthModule module = js.module(new RNAuthPackage(), "RNTYKThirdPartyAuthManager");
    private final ReactTestSupport.Answers answers = new ReactTestSupport.Answers();

    @Test
    public void sdkInitAnswersZero() {
        module.sdkInit(0, JavaOnlyMap.of("clientKey", "key"), answers);
        assertEquals("0", answers.last());
    }

    @Test
    public void authRequestAnswersTheGrantThatReachesTheEntryActivity() throws Exception {
        // authRequest needs a current activity; the last test shows the answer when there is none.
        Activity activity = js.resumeActivity();
        module.authRequest(0, JavaOnlyMap.of("scope", "user_info,mobile", "state", "s1"), answers);
        // The intent the module started names the entry activity, which finishes as soon as it is
        // created and answers the callback.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, answer).create().get().isFinishing());

        // The grant arrives as a JSON string echoing the state and scope that were asked for, with
        // a non-empty auth code.
        JSONObject result = new JSONObject((String) answers.last());
        assertEquals(0, result.getInt("errorCode"));
        assertEquals("s1", result.getString("state"));
        assertEquals("user_info,mobile", result.getString("grantedPermissions"));
        assertFalse(result.getString("authCode").isEmpty());
    }

    @Test
    public void anUnreadableIntentAnswersTheIntentError() throws Exception {
        js.resumeActivity();
        module.authRequest(0, JavaOnlyMap.of(), answers);
        // An empty intent in place of the started one gives errorCode -10000, and the single
        // answer shows the callback ran only once.
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).create();
        JSONObject result = new JSONObject((String) answers.last());
        assertEquals(-10000, result.getInt("errorCode"));
        assertEquals("intent出错啦", result.getString("errorMsg"));
        assertEquals(1, answers.values.size());
    }

    @Test
    public void withoutActivityAuthRequestAnswersUnknownError() {
        // No activity has been resumed here.
        module.authRequest(0, JavaOnlyMap.of(), answers);
        assertEquals("未知异常", answers.last());
    }
}
