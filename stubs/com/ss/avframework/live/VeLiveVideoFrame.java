// Stand-in for ByteDance's VeLive pusher SDK: a video frame held as a GL texture or a pixel buffer.
package com.ss.avframework.live;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

public class VeLiveVideoFrame {
    private final int width, height, textureId;
    private final long pts;
    private final boolean oes;
    private final Matrix matrix;
    private final ByteBuffer buffer;
    private Runnable releaseCallback;
    private boolean released;

    public VeLiveVideoFrame(int width, int height, long pts, int textureId, boolean isOes, Matrix matrix) {
        this(width, height, pts, textureId, isOes, matrix, null);
    }

    public VeLiveVideoFrame(int width, int height, long pts, ByteBuffer buffer) {
        this(width, height, pts, 0, false, null, buffer);
    }

    private VeLiveVideoFrame(int width, int height, long pts, int textureId, boolean oes, Matrix matrix, ByteBuffer buffer) {
        this.width = width;
        this.height = height;
        this.pts = pts;
        this.textureId = textureId;
        this.oes = oes;
        this.matrix = matrix;
        this.buffer = buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getPts() {
        return pts;
    }

    public int getTextureId() {
        return textureId;
    }

    public boolean isOesTextureFrame() {
        return oes;
    }

    ByteBuffer getBuffer() {
        return buffer;
    }

    /** Run by the SDK once it no longer needs the frame. */
    public void setReleaseCallback(Runnable releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    public void release() {
        released = true;
    }

    boolean isReleased() {
        return released;
    }

    /** The SDK is done with the frame. */
    void consumed() {
        if (releaseCallback != null) releaseCallback.run();
    }
}
