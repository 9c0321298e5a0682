/*
 * Exercises RNShareModule end to end, looked up by its module name in RNSharePackage. Each share
 * goes through the share helper: it calls module.share, replays the intent the module starts into
 * DouYinEntryActivity and returns the single answer given to JavaScript. Before each test,
 * FileProvider's root cache is cleared, an activity is resumed, the SDK is initialised with a
 * client key, and two one-byte media files are written to the activity's external Download folder.
 * The tests check the answers, the events in js.events and the requests recorded in
 * DouYinOpenApi.published, including how paths, stickers, title markers and tags are carried.
 */
package com.zalrevio.yunke.llhkb.rnshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagSticker;
import com.bytedance.sdk.open.aweme.base.openentity.HashtagTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionSticker;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.base.openentity.PoiSticker;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinEntryActivity;
import com.zalrevio.yunke.llhkb.ReactTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNShareModuleTest {
    /**
     * The content URI prefix under which the assertions expect the Download files to be shared,
     * e.g. URI + "2.png".
     */
    private static final String URI = "content://com.zalrevio.yunke.llhkb.fileprovider/external_files/Download/";
    private final ReactTestSupport js = new ReactTestSupport();
    private final RNShareModule module = js.module(new RNSharePackage(), "RNTYKDYShareRequest");
    private Activity activity;
    private String png;
    private String mp4;

    @Before
    public void initAndWriteMedia() throws Exception {
        // FileProvider keeps each authority's roots for the process, and every test has its own files dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = js.resumeActivity();
        ReactTestSupport.Answers init = new ReactTestSupport.Answers();
        // Uses request id 0 and a client key; the init must answer "0" before any share runs.
        module.sdkInit(0, JavaOnlyMap.of("clientKey", "key"), init);
        assertEquals("0", init.last());
        // The files live in the resumed activity's own external Download folder, which the
        // assertions map to URI.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Each file holds a single byte; the checks rely on the files existing and on their .png
        // and .mp4 names.
        png = Files.write(new File(dir, "2.png").toPath(), new byte[]{1}).toString();
        mp4 = Files.write(new File(dir, "1.mp4").toPath(), new byte[]{2}).toString();
    }

    @Test
    public void imageVideoAndMixSharesSendTheEventThenAnswerTheResponse() {
        // Rows of {mediaType, data}: 0 is an image, 1 a video, 2 an image plus a video. The
        // shareIds become "id0", "id1" and "id2".
        Object[][] shares = {{0, JavaOnlyArray.of(png)}, {1, JavaOnlyArray.of(mp4)}, {2, JavaOnlyArray.of(png, mp4)}};
        for (Object[] share : shares) {
            String id = "id" + share[0];
            // A success answers code "0" and echoes the shareId back as state.
            assertEquals("{\"code\":\"0\",\"state\":\"" + id + "\"}",
                    share(JavaOnlyMap.of("mediaType", share[0], "shareId", id, "data", share[1])));
            // Each share appends one YKDYShareEvent with the same state, so three shares give
            // three events.
            assertEquals("YKDYShareEvent {\"state\":\"" + id + "\"}", js.events.get(js.events.size() - 1));
        }
        assertEquals(3, js.events.size());
        // With three shares published, size() - 3 is the first of them: the image share with
        // mediaType 0.
        ImageObject image = (ImageObject) DouYinOpenApi.published.get(DouYinOpenApi.published.size() - 3)
                .mMediaContent.mMediaObject;
        // The local path reaches the request rewritten as a content URI.
        assertEquals(List.of(URI + "2.png"), image.mImagePaths);
    }

    @Test
    public void stickersHashtagsAndOpenIdsReachTheRequest() {
        // Sticker types 0, 1 and 2 become hashtag, mention and POI stickers. Hashtag index 3 and
        // openID index 8 are the positions of '#' and '@' in "go #tag @me".
        share(JavaOnlyMap.of("data", JavaOnlyArray.of(png), "text", "go #tag @me", "tagList", JavaOnlyArray.of("t"),
                "stickers", JavaOnlyArray.of(JavaOnlyMap.of("type", 0, "hashtagText", "#h"),
                        JavaOnlyMap.of("type", 1, "openID", "o1"), JavaOnlyMap.of("type", 2, "poiID", "p1")),
                "hashtags", JavaOnlyArray.of(JavaOnlyMap.of("index", 3, "text", "tag")),
                "openIDs", JavaOnlyArray.of(JavaOnlyMap.of("index", 8, "text", "me"))));
        Share.Request request = DouYinOpenApi.published.get(DouYinOpenApi.published.size() - 1);
        ShareParam param = request.shareParam;
        assertEquals("go #tag @me", param.titleObject.title);
        assertEquals("#h", ((HashtagSticker) param.stickersObject.stickers.get(0)).name);
        assertEquals("o1", ((MentionSticker) param.stickersObject.stickers.get(1)).openId);
        assertEquals("p1", ((PoiSticker) param.stickersObject.stickers.get(2)).poiId);
        HashtagTitleMarker hashtag = (HashtagTitleMarker) param.titleObject.markers.get(0);
        MentionTitleMarker mention = (MentionTitleMarker) param.titleObject.markers.get(1);
        // Marker starts keep the given indexes: "tag" at 3 and "me" at 8.
        assertEquals("tag@3 me@8", hashtag.name + "@" + hashtag.start + " " + mention.openId + "@" + mention.start);
        // tagList becomes the request's hashtag list.
        assertEquals(List.of("t"), request.mHashTagList);
    }

    @Test
    public void missingFileEmptyDataAndUnknownTypeAnswerTheirErrorsWithoutEvent() {
        // A sibling 3.png that is never written.
        String missing = new File(new File(png).getParent(), "3.png").getPath();
        // Each bad input gets its own message as the answer, and none of them sends an event.
        assertEquals(missing + " 不存在", share(JavaOnlyMap.of("data", JavaOnlyArray.of(missing))));
        assertEquals("data为空", share(JavaOnlyMap.of("data", JavaOnlyArray.of())));
        assertEquals("未知type", share(JavaOnlyMap.of("mediaType", 5, "data", JavaOnlyArray.of(png))));
        assertTrue(js.events.isEmpty());
    }

    @Test
    public void aVideoSharedAsImageIsRefusedByDouYin() {
        // An .mp4 sent with mediaType 0 passes the module's own checks but is refused with code -2
        // inside the answer. The message names the MIME type and the content URI, with slashes
        // escaped as \/ by the JSON writer.
        assertEquals("{\"code\":\"-2\",\"msg\":\"unsupported media type video\\/mp4: " + URI.replace("/", "\\/")
                        + "1.mp4\",\"state\":\"v\"}",
                share(JavaOnlyMap.of("mediaType", 0, "shareId", "v", "data", JavaOnlyArray.of(mp4))));
        // The event is still sent once, even though the share was refused.
        assertEquals(1, js.events.size());
    }

    /** Shares through the module, lets DouYin's answer reach the entry activity and returns the module's answer. */
    private Object share(JavaOnlyMap params) {
        ReactTestSupport.Answers answers = new ReactTestSupport.Answers();
        module.share(params, answers);
        // Pops the intent the module started. It is null when the module answered before starting
        // anything, as with the errors above.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        if (answer != null) {
            // Only create runs on the entry activity with that intent; the check below then needs
            // the module's answer to have arrived.
            Robolectric.buildActivity(DouYinEntryActivity.class, answer).create();
        }
        // Every share must answer exactly once, whether it succeeds or fails.
        assertEquals(1, answers.values.size());
        return answers.last();
    }
}
