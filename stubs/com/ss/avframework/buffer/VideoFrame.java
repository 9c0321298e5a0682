// Stand-in for ByteDance's VeLive pusher SDK (media engine): a captured video frame and its buffers.
package com.ss.avframework.buffer;

import java.nio.ByteBuffer;

public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        void release();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        int getStrideY();
    }

    private final Buffer buffer;
    private final int rotation;


    public VideoFrame(Buffer buffer, int rotation) {
        this.buffer = buffer;
        this.rotation = rotation;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }
}
