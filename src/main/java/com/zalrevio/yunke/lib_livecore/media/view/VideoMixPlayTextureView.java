/*
 * playConfig replaces any current decoders with a new video decoder, plus an audio decoder when
 * sound is asked. Each runs on its own named thread with its own DecoderListener. play starts the
 * video first and the audio only once the video is decoding. Only the video decoder's events reach
 * the PlayStateCallBack; the audio listener owns an AudioTrack it creates on the first PCM chunk.
 * The view shares volatile fields with the decoder threads. viewTexture follows the TextureView
 * surface, while fileWidth, fileHeight and key are read on each frame, so a change applies from
 * the next frame.
 */
package com.zalrevio.yunke.lib_livecore.media.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.zalrevio.yunke.lib_livecore.media.BaseDecoder;
import com.zalrevio.yunke.lib_livecore.media.Frame;
import com.zalrevio.yunke.lib_livecore.media.IDecoderStateListener;
import com.zalrevio.yunke.lib_livecore.media.decoder.AudioDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Plays a local mp4: playConfig opens it (prepare reports its size and duration in ms), play
 * starts it (playContinue), stop ends it (destory). The video track is decoded on its own thread
 * into a GL texture, shown on this view when its surface is there, and each frame is drawn into a
 * texture of the file size (setFileWidth/setFileHeight, else the video's) that onFrameSignal hands
 * on with the push key (-1: no push stream). Sound, when asked, plays through an AudioTrack; both
 * start again at the end when looping, else playFinish. A hidden window pauses playback.
 */
public class VideoMixPlayTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /** How long a rendered frame may take to reach the decoder's texture. */
    private static final long FRAME_WAIT_MS = 100;

    /**
     * Every method is called on a decoder thread, not on the UI thread.
     */
    public interface PlayStateCallBack {
        void prepare(String mp4Path, int w, int h, long duration);

        void pause(String mp4Path);

        void playContinue(String path);

        void error(String mp4Path, String msg);

        /**
         * textureID names a texture in the decoder thread's own EGL context, which is created
         * without sharing. The same texture is reused for every frame until the size changes.
         */
        void onFrameSignal(int sw, int sh, int textureID, int key);

        void playFinish(String path);

        void destory(String mp4Path);
    }

    /**
     * Volatile because the decoder threads read it on each event.
     */
    private volatile PlayStateCallBack playStateCallBack;
    private volatile int key = -1;
    /**
     * A value of 0 or less means the video track's own width is used; the same holds for
     * fileHeight.
     */
    private volatile int fileWidth;
    private volatile int fileHeight;
    /**
     * Written on the UI thread by the surface callbacks and read on the video thread in show.
     */
    private volatile SurfaceTexture viewTexture;
    private volatile VideoDecoder videoDecoder;
    private volatile AudioDecoder audioDecoder;

    public VideoMixPlayTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setPlayStateCallBack(PlayStateCallBack playStateCallBack) {
        this.playStateCallBack = playStateCallBack;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public void setFileWidth(int fileWidth) {
        this.fileWidth = fileWidth;
    }

    public void setFileHeight(int fileHeight) {
        this.fileHeight = fileHeight;
    }

    /** Stops what plays and opens path; play() starts it once prepared. */
    public void playConfig(String path, boolean isVoice, boolean isLoop) {
        // Stopping only marks the old decoders; their threads release and report destroy later,
        // possibly after the new prepare, with the old path.
        stop();
        // Kept in a local so start is handed the same decoder that was stored.
        VideoDecoder video = new VideoDecoder();
        videoDecoder = video;
        start(video, path, isLoop, "VideoMixPlay");
        if (isVoice) {
            audioDecoder = new AudioDecoder();
            start(audioDecoder, path, isLoop, "VideoMixPlayAudio");
        }
    }

    private void start(BaseDecoder decoder, String path, boolean isLoop, String name) {
        decoder.setPath(path);
        decoder.setLoop(isLoop);
        // Set before the thread starts, so run does not wait for a listener. Each decoder gets its
        // own listener, so the AudioTrack belongs to the audio one alone.
        decoder.setStateListener(new DecoderListener());
        new Thread(decoder, name).start();
    }

    public void play() {
        VideoDecoder video = videoDecoder;
        AudioDecoder audio = audioDecoder;
        // goOn returns true only once the video is decoding. If play is called while the file is
        // still opening, goOn returns false and neither decoder starts.
        if (video != null && video.goOn() && audio != null) {
            audio.goOn();
        }
    }

    public void stop() {
        // stop only sets the state and wakes a waiting thread; codec and GL release happen on the
        // decoder thread.
        if (videoDecoder != null) {
            videoDecoder.stop();
            videoDecoder = null;
        }
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        VideoDecoder video = videoDecoder;
        AudioDecoder audio = audioDecoder;
        if (video == null) {
            return;
        }
        // Every non-visible value pauses both decoders; the decode loop picks this up at its next
        // check.
        if (visibility != VISIBLE) {
            video.pause();
            if (audio != null) {
                audio.pause();
            }
        } else if (video.isPause()) {
            play();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends both decoder threads so their codecs and the GL context are released.
        stop();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // The video thread notices the new surface on its next frame and makes an EGL window
        // surface for it.
        viewTexture = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture; the video thread then drops
        // its window surface on the next frame.
        viewTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /** Passes the video decoder's states on to the callback; the sound decoder only plays. */
    private class DecoderListener implements IDecoderStateListener {
        /**
         * Only the audio decoder's listener ever creates one, on its first PCM chunk.
         */
        private AudioTrack audioTrack;

        private boolean isVideo(BaseDecoder decodeJob) {
            // Also false while no callback is set, so video events are then dropped.
            return decodeJob instanceof VideoDecoder && playStateCallBack != null;
        }

        @Override
        public void decoderPrepare(BaseDecoder decodeJob) {
            if (isVideo(decodeJob)) {
                MediaFormat format = ((VideoDecoder) decodeJob).format();
                // KEY_DURATION is in microseconds; for example, 12_345_678 µs becomes 12345 ms. A
                // track without it reports 0.
                long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
                playStateCallBack.prepare(decodeJob.getFilePath(), format.getInteger(MediaFormat.KEY_WIDTH),
                        format.getInteger(MediaFormat.KEY_HEIGHT), duration);
            }
        }

        @Override
        public void decoderReady(BaseDecoder decodeJob) {
        }

        @Override
        public void decoderRunning(BaseDecoder decodeJob) {
            if (isVideo(decodeJob)) {
                playStateCallBack.playContinue(decodeJob.getFilePath());
            }
        }

        @Override
        public void decoderPause(BaseDecoder decodeJob) {
            if (isVideo(decodeJob)) {
                playStateCallBack.pause(decodeJob.getFilePath());
            }
        }

        @Override
        public void decoderFinish(BaseDecoder decodeJob) {
            if (isVideo(decodeJob)) {
                playStateCallBack.playFinish(decodeJob.getFilePath());
            }
        }

        @Override
        public void decoderDestroy(BaseDecoder decodeJob) {
            // Frees the track when the audio decoder ends; the video listener has none.
            if (audioTrack != null) {
                audioTrack.release();
            }
            if (isVideo(decodeJob)) {
                playStateCallBack.destory(decodeJob.getFilePath());
            }
        }

        @Override
        public void decoderError(BaseDecoder decodeJob, String msg) {
            if (isVideo(decodeJob)) {
                playStateCallBack.error(decodeJob.getFilePath(), msg);
            }
        }

        @Override
        public void decodeOneFrame(BaseDecoder decodeJob, Frame frame) {
        }

        @Override
        public void decoderAudioParamsFrame(ByteBuffer sampleBuffer, int sampleRate, int channels) {
            if (audioTrack == null) {
                // Any channel count other than 1 is played as stereo.
                int channelMask = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                // Treats decoded output as 16-bit PCM. The buffer is the larger of the minimum
                // size and the first chunk's size, so that chunk fits in one write.
                int size = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(size, sampleBuffer.remaining()), AudioTrack.MODE_STREAM);
                audioTrack.play();
            }
            // A blocking write holds the audio thread until the chunk is queued, so the track's
            // playback also limits the decoding pace.
            audioTrack.write(sampleBuffer, sampleBuffer.remaining(), AudioTrack.WRITE_BLOCKING);
        }
    }

    /**
     * Decodes the video track into an external texture on a GL context of its own thread, then
     * draws each frame into the frame texture (and onto the view).
     */
    private class VideoDecoder extends BaseDecoder {
        /**
         * Refilled from decodeTexture on each frame and passed to the shader as uTexMatrix.
         */
        private final float[] texMatrix = new float[16];
        private final Object frameLock = new Object();
        /**
         * Set by the SurfaceTexture listener on another thread and consumed in handleFrame, both
         * under frameLock.
         */
        private boolean frameAvailable;
        private EGLDisplay display;
        private EGLConfig config;
        private EGLContext context;
        private EGLSurface pbuffer;
        /**
         * The EGL surface for the view; windowSource records which SurfaceTexture it was made
         * from.
         */
        private EGLSurface window;
        private SurfaceTexture windowSource;
        private SurfaceTexture decodeTexture;
        private Surface decodeSurface;
        private int program;
        private int oesTexture;
        private int frameTexture;
        private int frameBuffer;
        private int frameWidth;
        private int frameHeight;

        /**
         * Used by the listener at prepare to read the size and duration.
         */
        MediaFormat format() {
            return trackFormat;
        }

        @Override
        protected String trackType() {
            return "video/";
        }

        @Override
        protected Surface prepareSurface(MediaFormat format) {
            // Runs in open on the video thread before codec.configure. It makes a new context
            // current on this thread, and all later GL calls here depend on that.
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] values = new int[2];
            EGL14.eglInitialize(display, values, 0, values, 1);
            EGLConfig[] configs = new EGLConfig[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, values, 0);
            config = configs[0];
            context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1×1 pbuffer keeps a surface current when the view has none.
            pbuffer = EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
            // Shaders are compiled and linked here without status checks.
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, "attribute vec4 aPosition;attribute vec4 aTexCoord;"
                    + "uniform mat4 uTexMatrix;varying vec2 vTexCoord;"
                    + "void main(){gl_Position=aPosition;vTexCoord=(uTexMatrix*aTexCoord).xy;}"));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;varying vec2 vTexCoord;uniform samplerExternalOES sTexture;"
                    + "void main(){gl_FragColor=texture2D(sTexture,vTexCoord);}"));
            GLES20.glLinkProgram(program);
            oesTexture = texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            // The codec renders into this SurfaceTexture, which is backed by the external OES
            // texture.
            decodeTexture = new SurfaceTexture(oesTexture);
            decodeTexture.setOnFrameAvailableListener(surfaceTexture -> {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            });
            decodeSurface = new Surface(decodeTexture);
            return decodeSurface;
        }

        private int shader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        private int texture(int target) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(target, textures[0]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            return textures[0];
        }

        @Override
        protected void handleFrame(int index, Frame frame) throws InterruptedException {
            // Rendering the buffer to decodeSurface triggers the frame-available listener.
            codec.releaseOutputBuffer(index, true);
            synchronized (frameLock) {
                // Waits at most FRAME_WAIT_MS; after a timeout it carries on and latches whatever
                // image is current.
                if (!frameAvailable) {
                    frameLock.wait(FRAME_WAIT_MS);
                }
                frameAvailable = false;
            }
            decodeTexture.updateTexImage();
            decodeTexture.getTransformMatrix(texMatrix);
            // The output size comes from fileWidth and fileHeight when set, else from the track
            // format.
            int width = fileWidth > 0 ? fileWidth : trackFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = fileHeight > 0 ? fileHeight : trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // On the first frame frameWidth is 0, so the texture and framebuffer are always
            // allocated; GL ignores deleting name 0.
            if (width != frameWidth || height != frameHeight) {
                GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
                GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
                frameTexture = texture(GLES20.GL_TEXTURE_2D);
                // Allocates an empty RGBA texture of the target size to serve as the framebuffer's
                // colour attachment.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                int[] buffers = new int[1];
                GLES20.glGenFramebuffers(1, buffers, 0);
                frameBuffer = buffers[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
                frameWidth = width;
                frameHeight = height;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            draw(width, height);
            // Rebinds the default framebuffer so show draws to the window surface and not into the
            // frame texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            show();
            PlayStateCallBack callBack = playStateCallBack;
            if (callBack != null) {
                callBack.onFrameSignal(width, height, frameTexture, key);
            }
        }

        /** Draws the frame onto the view's surface, following it when it comes or goes. */
        private void show() {
            SurfaceTexture target = viewTexture;
            // Rebuilds the window surface whenever the view's SurfaceTexture has changed,
            // including when it is gone (null).
            if (target != windowSource) {
                if (window != null) {
                    EGL14.eglDestroySurface(display, window);
                    window = null;
                }
                windowSource = target;
                if (target != null) {
                    window = EGL14.eglCreateWindowSurface(display, config, target, new int[]{EGL14.EGL_NONE}, 0);
                }
            }
            if (window != null) {
                EGL14.eglMakeCurrent(display, window, window, context);
                // The view size is read on the video thread; the quad stretches to fill it.
                draw(getWidth(), getHeight());
                EGL14.eglSwapBuffers(display, window);
                // Returns to the pbuffer so the next frame's GL calls don't target the view's
                // window.
                EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
            }
        }

        private void draw(int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
            // A full-viewport quad in triangle-strip order: bottom-left, bottom-right, top-left,
            // top-right.
            attribute("aPosition", new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
            // The shader maps these through texMatrix, which applies the SurfaceTexture's flip and
            // crop.
            attribute("aTexCoord", new float[]{0, 0, 1, 0, 0, 1, 1, 1});
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private void attribute(String name, float[] values) {
            // A direct, native-order buffer is what glVertexAttribPointer reads from client
            // memory; a new one is made on every draw.
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(values);
            buffer.position(0);
            int location = GLES20.glGetAttribLocation(program, name);
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
        }

        @Override
        protected void releaseSurface() {
            // display stays null when prepareSurface never ran, for example when the file had no
            // video track.
            if (display == null) {
                return;
            }
            // These deletes run while the context is still current, before it is unbound below.
            GLES20.glDeleteTextures(2, new int[]{oesTexture, frameTexture}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteProgram(program);
            decodeSurface.release();
            decodeTexture.release();
            // Unbinds the context from this thread before its surfaces and the context are
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (window != null) {
                EGL14.eglDestroySurface(display, window);
            }
            EGL14.eglDestroySurface(display, pbuffer);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
        }
    }
}
