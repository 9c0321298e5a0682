/*
 * Checks the share screen's publish buttons against files placed in its downloads directory. Each
 * tap starts an outgoing activity, and that intent is fed to DouYinEntryActivity so the result
 * flows back. The media object of the latest published request is recorded after each tap, and the
 * "TAG" log lines of the results are compared in order. A second test taps pause before anything
 * has been downloaded.
 */
package com.zalrevio.yunke.llhkb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestShareActivityTest {

    @Test
    public void publishButtonsShareTheDownloadedMediaAndAnErrorIsRefused() throws Exception {
        // FileProvider keeps each authority's roots for the process, and every test has its own files dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is cleared before the activity is set up, so the provider builds its roots
        // from this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestShareActivity activity = Robolectric.setupActivity(TestShareActivity.class);
        // The activity shares from its external downloads directory: one image and one video, each
        // holding a single byte.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Files.write(new File(dir, "2.png").toPath(), new byte[]{1});
        Files.write(new File(dir, "1.mp4").toPath(), new byte[]{2});

        List<Object> shared = new ArrayList<>();
        // The order fixes the indexes checked below: images, videos, mix, then error.
        for (String button : new String[]{"publishImages", "publishVideos", "publishMix", "publishError"}) {
            click(activity, button);
            // The intent the tap started carries the share request; creating the entry activity
            // with it delivers the result back.
            Intent answer = shadowOf(activity).getNextStartedActivity();
            Robolectric.buildActivity(DouYinEntryActivity.class, answer).create();
            // Takes the last entry of published; a tap that publishes nothing leaves the previous
            // entry last, which is how the refused error tap is detected.
            shared.add(DouYinOpenApi.published.get(DouYinOpenApi.published.size() - 1).mMediaContent.mMediaObject);
        }
        assertEquals(ImageObject.class, shared.get(0).getClass());
        assertEquals(VideoObject.class, shared.get(1).getClass());
        assertEquals(MixObject.class, shared.get(2).getClass());
        // publishError's video, sent as an image, is refused and not published
        assertEquals(shared.get(2), shared.get(3));
        // For each result line this keeps the method name before "(" plus "-2" when that error
        // code appears and "" otherwise, so three successes and one failure make eight entries.
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.startsWith("onSuccess") || item.msg.startsWith("onFailed")) {
                results.add(item.msg.substring(0, item.msg.indexOf('(')));
                results.add(item.msg.contains("errorCode = [-2]") ? "-2" : "");
            }
        }
        assertEquals(List.of("onSuccess", "", "onSuccess", "", "onSuccess", "", "onFailed", "-2"), results);
    }

    @Test
    public void pauseBeforeAnyDownloadDoesNothing() {
        TestShareActivity activity = Robolectric.setupActivity(TestShareActivity.class);
        click(activity, "PauseDownLoad");
        // The tap leaves the activity running.
        assertEquals(false, activity.isFinishing());
    }

    /**
     * Looks only at direct children of the content's first child, unlike a recursive search, and
     * fails if no button text matches.
     */
    private static void click(TestShareActivity activity, String onClick) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof Button && onClick.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + onClick);
    }
}
