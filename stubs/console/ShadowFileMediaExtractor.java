// Stand-in for the phone's media extractor, part of the bridge console: Robolectric's MediaExtractor knows only the
// tracks a test registers, so this one reads two plain formats from the real file system, told by their content:
//   WAV (RIFF/WAVE, PCM)  one audio/raw track (sample rate, channels, duration); its samples are the PCM data
//   Y4M (YUV4MPEG2)       one video/raw track (width, height, duration = frames / frame rate); its samples are its
//                         frames, one a sample (the phone's video/raw decoder takes a whole frame)
// Any other file has no tracks, as before.
package console;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

@Implements(MediaExtractor.class)
public class ShadowFileMediaExtractor extends ShadowMediaExtractor {
    private static final Set<String> READ = new HashSet<>();

    @Implementation
    @Override
    protected void setDataSource(String path) {
        synchronized (READ) {
            if (READ.add(path)) {
                try {
                    byte[] file = Files.readAllBytes(Paths.get(path));
                    String head = new String(file, 0, Math.min(file.length, 12), StandardCharsets.ISO_8859_1);
                    if (head.startsWith("RIFF") && head.endsWith("WAVE")) {
                        readWav(path, ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN));
                    } else if (head.startsWith("YUV4MPEG2 ")) {
                        readY4m(path, file);
                    }
                } catch (IOException | RuntimeException e) {
                    READ.remove(path); // missing or unreadable: no tracks
                }
            }
        }
        super.setDataSource(path);
    }

    private static void readWav(String path, ByteBuffer file) {
        int channels = 0;
        int rate = 0;
        int byteRate = 0;
        file.position(12);
        while (file.remaining() >= 8) {
            String id = new String(new byte[]{file.get(), file.get(), file.get(), file.get()}, StandardCharsets.ISO_8859_1);
            int size = Math.min(file.getInt(), file.remaining());
            int start = file.position();
            if (id.equals("fmt ") && file.getShort(start) == 1) { // PCM
                channels = file.getShort(start + 2);
                rate = file.getInt(start + 4);
                byteRate = file.getInt(start + 8);
            } else if (id.equals("data") && rate > 0) {
                byte[] pcm = new byte[size];
                file.get(pcm);
                MediaFormat format = MediaFormat.createAudioFormat("audio/raw", rate, channels);
                format.setLong(MediaFormat.KEY_DURATION, size * 1_000_000L / byteRate);
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
                return;
            }
            file.position(start + size + (size & 1));
        }
    }

    private static void readY4m(String path, byte[] file) {
        int end = indexOf(file, 0);
        int width = 0;
        int height = 0;
        long rateNum = 25;
        long rateDen = 1;
        String colour = "420";
        for (String tag : new String(file, 0, end, StandardCharsets.ISO_8859_1).split(" ")) {
            if (tag.startsWith("W")) {
                width = Integer.parseInt(tag.substring(1));
            } else if (tag.startsWith("H")) {
                height = Integer.parseInt(tag.substring(1));
            } else if (tag.startsWith("F")) {
                String[] rate = tag.substring(1).split(":");
                rateNum = Long.parseLong(rate[0]);
                rateDen = Long.parseLong(rate[1]);
            } else if (tag.startsWith("C")) {
                colour = tag.substring(1);
            }
        }
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        int frameSize = width * height + (colour.startsWith("mono") ? 0
                : colour.startsWith("444") ? 2 * width * height
                : colour.startsWith("422") ? 2 * ((width + 1) / 2) * height : 2 * chroma);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        int count = 0;
        for (int at = end + 1; at < file.length; at += frameSize) {
            at = indexOf(file, at) + 1; // past the frame's FRAME line
            if (file.length - at < frameSize) {
                break;
            }
            frames.write(file, at, frameSize);
            count++;
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", width, height);
        format.setLong(MediaFormat.KEY_DURATION, count * 1_000_000L * rateDen / rateNum);
        ShadowMediaCodec.addDecoder("video/raw", new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, frames.toByteArray());
    }

    /** The index of the first line end at or after from. */
    private static int indexOf(byte[] file, int from) {
        for (int i = from; i < file.length; i++) {
            if (file[i] == '\n') {
                return i;
            }
        }
        return file.length;
    }
}
