/*
 * Tests PlayAudioHandleQueue, which decodes queued audio files one at a time into PCM for key 7
 * and reports frames, each file's finish, errors and stops through its callback. Files are fake
 * tracks registered with Robolectric's ShadowMediaExtractor, and the tests expect their sample
 * bytes back unchanged as PCM, so collected output can be compared with the input. signals records
 * each callback in order, and done, set by each test before it queues anything, is counted down by
 * finish, error and stop callbacks so the test waits for the expected number of endings.
 */
package com.zalrevio.yunke.lib_livecore.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import console.ShadowFileMediaExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayAudioHandleQueueTest {
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    /**
     * Callbacks and assertions may run on different threads, so a CopyOnWriteArrayList holds the
     * signals they share.
     */
    private final List<String> signals = new CopyOnWriteArrayList<>();
    /**
     * Not final: each test sets the count of endings it expects before adding tasks, because
     * finish, error and stop callbacks count it down.
     */
    private CountDownLatch done;
    /**
     * Hook run on the first frame; tests replace it to act while the first file is still being
     * decoded.
     */
    private Runnable onFirstFrame = () -> { };

    /**
     * 7 is the target key that every frame and finish callback is expected to echo back.
     */
    private final PlayAudioHandleQueue queue = new PlayAudioHandleQueue(7, new PlayAudioHandleQueue.AudioDateCallBack() {
        @Override
        public void audioFrame(ByteBuffer byteBuffer, int sampleRate, int channels, int targetKey) {
            byte[] chunk = new byte[byteBuffer.remaining()];
            byteBuffer.get(chunk);
            pcm.write(chunk, 0, chunk.length);
            signals.add("frame " + sampleRate + " " + channels + " " + targetKey);
            // True only when a frame is the very first signal, so the hook runs at most once per
            // test.
            if (signals.size() == 1) {
                onFirstFrame.run();
            }
        }

        @Override
        public void error(String path, String msg) {
            signals.add("error " + path + " " + msg);
            done.countDown();
        }

        @Override
        public void needNextAudio(int targetKey, int sampleRate) {
        }

        @Override
        public void singleFinishSignal(String filePath, int targetKey) {
            signals.add("finish " + filePath + " " + targetKey);
            done.countDown();
        }
    });

    /**
     * Registers a fake stereo track at path holding size bytes all equal to value, and returns
     * those bytes for comparison with the PCM the queue emits.
     */
    static byte[] addAudioFile(String path, int sampleRate, int size, int value) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, 2);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) value);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
        return data;
    }

    @Test
    public void decodesQueuedFilesOneAfterAnotherAsPcm() throws Exception {
        byte[] a = addAudioFile("/sdcard/a.mp3", 44100, 1000, 1);
        byte[] b = addAudioFile("/sdcard/b.mp3", 44100, 600, 2);
        done = new CountDownLatch(2);
        queue.addTask("/sdcard/a.mp3");
        queue.addTask("/sdcard/b.mp3");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Expected PCM is a's 1000 bytes followed by b's 600, 1600 in total, in queue order.
        byte[] both = Arrays.copyOf(a, 1600);
        System.arraycopy(b, 0, both, 1000, 600);
        assertArrayEquals(both, pcm.toByteArray());
        // Each file arrives as two frames, and its finish comes after its frames and before the
        // next file's first frame.
        assertEquals(Arrays.asList("frame 44100 2 7", "frame 44100 2 7", "finish /sdcard/a.mp3 7",
                "frame 44100 2 7", "frame 44100 2 7", "finish /sdcard/b.mp3 7"), signals);
    }

    @Test
    public void aWaitingStopLetsTheCurrentFileFinishAndDropsLaterTasks() throws Exception {
        byte[] a = addAudioFile("/sdcard/a.mp3", 44100, 1000, 1);
        addAudioFile("/sdcard/b.mp3", 44100, 600, 2);
        done = new CountDownLatch(2);
        // Stops with waiting set while a is mid-decode, then queues b after the stop request.
        onFirstFrame = () -> {
            queue.stopQueue(true, key -> {
                signals.add("stopped " + key);
                done.countDown();
            });
            queue.addTask("/sdcard/b.mp3");
        };
        queue.addTask("/sdcard/a.mp3");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(a, pcm.toByteArray());
        // b never decodes: the pending stop lets a finish, then reports stopped once with key 7
        // instead of starting b.
        assertEquals(Arrays.asList("frame 44100 2 7", "frame 44100 2 7", "finish /sdcard/a.mp3 7", "stopped 7"), signals);
    }

    @Test
    @Config(shadows = ShadowFileMediaExtractor.class)
    public void aWaitingStopLetsTheCurrentFileFinishWhenTheNextOneIsPreparedAfterIt() throws Exception {
        byte[] a = addAudioFile("/sdcard/a.mp3", 44100, 1000, 1);
        // A named pipe: opening it for writing blocks until a reader opens it, so the second
        // file's preparation can be held at a known point.
        File slow = new File(System.getProperty("java.io.tmpdir"), "slow-" + System.nanoTime() + ".wav");
        // mkfifo must exit with 0, otherwise the pipe does not exist and the test cannot proceed.
        assertEquals(0, new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor());
        slow.deleteOnExit();
        done = new CountDownLatch(2);
        onFirstFrame = () -> {
            // Opening the pipe waits until the second file's decoder reads it, so it is preparing.
            try (FileOutputStream wav = new FileOutputStream(slow)) {
                queue.stopQueue(true, key -> {
                    signals.add("stopped " + key);
                    done.countDown();
                });
                // A canonical 44-byte WAV header, PCM with 2 channels at 44100 Hz, 176400 bytes
                // per second (44100 × 2 × 2), block 4, 16 bits, then a 4-byte data chunk; the
                // 48-byte buffer leaves those 4 zero bytes as the sample, and the RIFF size 40 is
                // 48 − 8.
                ByteBuffer header = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
                header.put("RIFF".getBytes()).putInt(40).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                        .putShort((short) 2).putInt(44100).putInt(176400).putShort((short) 4).putShort((short) 16)
                        .put("data".getBytes()).putInt(4);
                wav.write(header.array());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Holds the first frame callback for 500 ms after the stop, leaving time for the
            // second file to start preparing while a is unfinished.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        queue.addTask("/sdcard/a.mp3");
        queue.addTask(slow.getPath());

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(a, pcm.toByteArray());
        // The pipe file yields no frame and no finish: after a finishes, only the stop is
        // reported.
        assertEquals(Arrays.asList("frame 44100 2 7", "frame 44100 2 7", "finish /sdcard/a.mp3 7", "stopped 7"), signals);
    }

    @Test
    public void reportsUnreadableFilesAndOtherSampleRates() throws Exception {
        addAudioFile("/sdcard/48k.mp3", 48000, 100, 1);
        done = new CountDownLatch(3);
        // missing.mp3 has no registered track and fails; 48k.mp3 is reported as an error for its
        // 48000 rate yet still sends a finish, three endings in all.
        queue.addTask("/sdcard/missing.mp3");
        queue.addTask("/sdcard/48k.mp3");

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("error /sdcard/missing.mp3 no audio/ track in /sdcard/missing.mp3",
                "error /sdcard/48k.mp3 sampleRate was ERROR:48000", "finish /sdcard/48k.mp3 7"), signals);
    }
}
