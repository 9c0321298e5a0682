/*
 * Tests that VideoMixPlayTextureView drives its PlayStateCallBack in order while playing a file
 * with sound: prepare, continue, a frame signal per video sample, finish and destroy. The callback
 * records every call in calls and starts playback from prepare, so nothing plays until the file is
 * ready; the ended latch opens on destroy or on error, whichever comes first.
 */
package com.zalrevio.yunke.lib_livecore.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoMixPlayTextureViewTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final CountDownLatch ended = new CountDownLatch(1);
    private final VideoMixPlayTextureView view = new VideoMixPlayTextureView(RuntimeEnvironment.getApplication());

    {
        view.setPlayStateCallBack(new VideoMixPlayTextureView.PlayStateCallBack() {
            @Override
            public void prepare(String mp4Path, int w, int h, long duration) {
                calls.add("prepare " + mp4Path + " " + w + "x" + h + " " + duration);
                // play is only called once prepare has reported the file's size and duration.
                view.play();
            }

            @Override
            public void pause(String mp4Path) {
                calls.add("pause " + mp4Path);
            }

            @Override
            public void playContinue(String path) {
                calls.add("playContinue " + path);
            }

            @Override
            public void error(String mp4Path, String msg) {
                calls.add("error " + mp4Path + " " + msg);
                ended.countDown();
            }

            @Override
            public void onFrameSignal(int sw, int sh, int textureID, int key) {
                // The texture id is recorded only as whether it is positive, so the expected list
                // does not depend on its value.
                calls.add("frame " + sw + "x" + sh + " " + (textureID > 0) + " " + key);
            }

            @Override
            public void playFinish(String path) {
                calls.add("playFinish " + path);
            }

            @Override
            public void destory(String mp4Path) {
                calls.add("destory " + mp4Path);
                ended.countDown();
            }
        });
    }

    @Test
    public void playsAFileWithSoundAndSignalsEachFrameWithTheFileSizeAndKey() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // Duration in microseconds; prepare reports 2,000,000 µs as 2000 ms.
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/v.mp4"), format, new byte[1024]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/v.mp4"),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[4096]);
        // Frame signals carry these set sizes, 320x180, rather than the track's 640x360, together
        // with key 5.
        view.setKey(5);
        view.setFileWidth(320);
        view.setFileHeight(180);
        AtomicInteger sound = new AtomicInteger();
        // Sums the bytes written to any AudioTrack, so the whole 4096-byte audio track can be
        // checked as played.
        ShadowAudioTrack.addAudioDataListener((track, data, audioFormat) -> sound.addAndGet(data.length));
        view.playConfig("/sdcard/v.mp4", true, false);

        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // Audio may still be draining after destroy, so this polls up to 100 × 20 ms = 2 s for all
        // 4096 bytes.
        for (int i = 0; i < 100 && sound.get() < 4096; i++) {
            Thread.sleep(20);
        }
        assertEquals(4096, sound.get());
        assertEquals(Arrays.asList("prepare /sdcard/v.mp4 640x360 2000", "playContinue /sdcard/v.mp4",
                "frame 320x180 true 5", "frame 320x180 true 5", "playFinish /sdcard/v.mp4", "destory /sdcard/v.mp4"), calls);
    }
}
