package com.zalrevio.yunke.lib_livecore.media.decoder;

import android.media.MediaFormat;

import com.zalrevio.yunke.lib_livecore.media.BaseDecoder;
import com.zalrevio.yunke.lib_livecore.media.Frame;

/**
 * Decodes the audio track of a file to PCM and hands each chunk, with the decoder's output sample
 * rate and channel count, to the listener's decoderAudioParamsFrame.
 */
public class AudioDecoder extends BaseDecoder {
    @Override
    protected String trackType() {
        return "audio/";
    }

    @Override
    protected void handleFrame(int index, Frame frame) {
        stateListener.decoderAudioParamsFrame(frame.buffer, outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        codec.releaseOutputBuffer(index, false);
    }
}
