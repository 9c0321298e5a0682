package com.zalrevio.yunke.lib_livecore.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One decoded output buffer of a {@link BaseDecoder}: its data (position/limit cover the frame)
 * and the codec's buffer info (size, presentation time, flags).
 */
public class Frame {
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo bufferInfo;

    public Frame(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        this.buffer = buffer;
        this.bufferInfo = bufferInfo;
    }
}
