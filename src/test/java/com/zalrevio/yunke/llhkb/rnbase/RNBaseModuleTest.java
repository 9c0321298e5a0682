/*
 * Checks the base module's screen and status-bar sizes, answered as JSON in dp for the configured
 * display. Without a current activity both calls answer the error result. RNResultHelper's error
 * builders must keep quotes, backslashes and line breaks valid JSON.
 */
package com.zalrevio.yunke.llhkb.rnbase;

import static org.junit.Assert.assertEquals;

import com.zalrevio.yunke.llhkb.RNResultHelper;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifiers fix the display at 400 by 800 dp, which is the size expected below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class RNBaseModuleTest {
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNBaseModule module = js.module(new RNBasePackage(), "RNTBaseModule");
    private final ReactTestSupport.Answers answers = new ReactTestSupport.Answers();

    @Test
    public void screenSizeIsTheDisplayInDp() {
        js.resumeActivity();
        module.getScreenSize(answers);
        assertEquals("{\"code\":\"0\",\"status\":\"400.0,800.0\"}", answers.last());
    }

    @Test
    public void statusSizeIsTheStatusBarHeightInDp() {
        js.resumeActivity();
        module.getStatusSize(answers);
        assertEquals("{\"code\":\"0\",\"status\":\"24.0\"}", answers.last());
    }

    @Test
    public void withoutActivityBothAnswerTheErrorResult() {
        // No activity has been resumed, so both calls take the error path with an empty msg.
        module.getScreenSize(answers);
        module.getStatusSize(answers);
        assertEquals(2, answers.values.size());
        for (Object answer : answers.values) {
            assertEquals("{\"code\":\"-1\",\"msg\":\"\"}", answer);
        }
    }

    @Test
    public void errorMessagesWithQuotesAndLineBreaksStayJson() throws Exception {
        String msg = "bad \"x\" at C:\\a\nnext line";
        // Both overloads are parsed back with JSONObject, so any escaping fault would throw or
        // change the text.
        assertEquals(msg, new JSONObject(RNResultHelper.getErrorResult(msg)).getString("msg"));
        assertEquals(msg, new JSONObject(RNResultHelper.getErrorResult("-2", msg)).getString("msg"));
    }
}
