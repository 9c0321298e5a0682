package com.zalrevio.yunke.lib_livecore.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * Decodes the first track of one type (see {@link #trackType()}) of a local file with
 * MediaExtractor + MediaCodec, on the thread that runs it, at the pace of the presentation times.
 * <p>
 * Once its listener is set, run() opens the file and reports decoderPrepare, then waits for
 * {@link #goOn()}; decoding can then be paused and resumed (goOn again) or stopped. A file that
 * cannot be opened reports only decoderError. After prepare, the end of the file reports
 * decoderFinish, a failure decoderError, and every way out ends with decoderDestroy. Interrupting
 * the thread stops it.
 */
public abstract class BaseDecoder implements Runnable {
    private static final long TIMEOUT_US = 10_000;
    private static final int STATE_NEW = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_DECODING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_STOP = 4;

    private final Object lock = new Object();
    private volatile int state = STATE_NEW;
    private volatile boolean loop;
    private String filePath;
    protected volatile IDecoderStateListener stateListener;
    protected MediaExtractor extractor;
    protected MediaCodec codec;
    protected MediaFormat trackFormat;
    protected MediaFormat outputFormat;

    public void setPath(String path) {
        filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    /** When set, the end of the file starts it again instead of finishing. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setStateListener(IDecoderStateListener stateListener) {
        synchronized (lock) {
            this.stateListener = stateListener;
            lock.notifyAll();
        }
    }

    /** Starts a prepared decoder or resumes a paused one; true when it is (now) decoding. */
    public boolean goOn() {
        synchronized (lock) {
            if (state == STATE_PREPARED || state == STATE_PAUSE) {
                state = STATE_DECODING;
                lock.notifyAll();
            }
            return state == STATE_DECODING;
        }
    }

    public void pause() {
        synchronized (lock) {
            if (state == STATE_DECODING) {
                state = STATE_PAUSE;
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            state = STATE_STOP;
            lock.notifyAll();
        }
    }

    public boolean isDecoding() {
        return state == STATE_DECODING;
    }

    public boolean isPause() {
        return state == STATE_PAUSE;
    }

    /** Mime prefix of the track to decode: "audio/" or "video/". */
    protected abstract String trackType();

    /** Takes one decoded output buffer; must give buffer index back to the codec. */
    protected abstract void handleFrame(int index, Frame frame) throws InterruptedException;

    /** The surface the codec renders to (null: output buffers), made on the decoder thread. */
    protected Surface prepareSurface(MediaFormat format) {
        return null;
    }

    /** Frees what prepareSurface made, on the decoder thread. */
    protected void releaseSurface() {
    }

    @Override
    public final void run() {
        try {
            synchronized (lock) {
                while (stateListener == null) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            return;
        }
        try {
            open();
        } catch (Exception e) {
            release();
            stateListener.decoderError(this, e.getMessage());
            return;
        }
        boolean stopped;
        synchronized (lock) {
            stopped = state == STATE_STOP;
            if (!stopped) {
                state = STATE_PREPARED;
            }
        }
        try {
            if (!stopped) {
                stateListener.decoderPrepare(this);
                if (awaitDecoding()) {
                    stateListener.decoderReady(this);
                    decode();
                }
            }
        } catch (InterruptedException ignored) {
            // stopped by an interrupt
        } catch (Exception e) {
            stateListener.decoderError(this, e.getMessage());
        } finally {
            stop();
            release();
            stateListener.decoderDestroy(this);
        }
    }

    private void open() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(filePath);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(trackType())) {
                extractor.selectTrack(i);
                trackFormat = format;
                outputFormat = format;
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, prepareSurface(format), null, 0);
                codec.start();
                return;
            }
        }
        throw new IOException("no " + trackType() + " track in " + filePath);
    }

    /** Waits while prepared or paused; false once stopped. */
    private boolean awaitDecoding() throws InterruptedException {
        synchronized (lock) {
            while (state == STATE_PREPARED || state == STATE_PAUSE) {
                lock.wait();
            }
            return state == STATE_DECODING;
        }
    }

    private void decode() throws InterruptedException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        int frames = 0;
        long startNs = -1;
        stateListener.decoderRunning(this);
        while (true) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (state != STATE_DECODING) {
                if (state == STATE_PAUSE) {
                    stateListener.decoderPause(this);
                }
                if (!awaitDecoding()) {
                    return;
                }
                stateListener.decoderRunning(this);
                startNs = -1;
            }
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.getOutputFormat();
            } else if (out >= 0) {
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (info.size > 0) {
                    // Plays at the pace of the presentation times, counted from the first frame
                    // after a start or resume.
                    long ptsNs = info.presentationTimeUs * 1000;
                    if (startNs < 0) {
                        startNs = System.nanoTime() - ptsNs;
                    }
                    long waitMs = (startNs + ptsNs - System.nanoTime()) / 1_000_000;
                    if (waitMs > 0) {
                        Thread.sleep(waitMs);
                    }
                    Frame frame = new Frame(codec.getOutputBuffer(out), info);
                    stateListener.decodeOneFrame(this, frame);
                    handleFrame(out, frame);
                    frames++;
                } else {
                    codec.releaseOutputBuffer(out, false);
                }
                if (end) {
                    if (!loop || frames == 0) {
                        stateListener.decoderFinish(this);
                        return;
                    }
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    codec.flush();
                    inputDone = false;
                    frames = 0;
                    startNs = -1;
                }
            }
        }
    }

    private void release() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (Exception ignored) {
            // never started
        }
        if (extractor != null) {
            extractor.release();
        }
        releaseSurface();
    }
}
