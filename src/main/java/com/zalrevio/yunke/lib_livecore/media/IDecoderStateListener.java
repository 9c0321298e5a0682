package com.zalrevio.yunke.lib_livecore.media;

import java.nio.ByteBuffer;

/**
 * What a {@link BaseDecoder} reports, all on its own thread: prepared (file opened, waiting for
 * goOn), ready and running (decoding started / resumed), pause, one frame, finish (end of the
 * file), destroy (resources released, always last once prepared), error (with a message). Audio
 * decoders also hand each PCM chunk with its sample rate and channel count.
 */
public interface IDecoderStateListener {
    void decoderPrepare(BaseDecoder decodeJob);

    void decoderReady(BaseDecoder decodeJob);

    void decoderRunning(BaseDecoder decodeJob);

    void decoderPause(BaseDecoder decodeJob);

    void decoderFinish(BaseDecoder decodeJob);

    void decoderDestroy(BaseDecoder decodeJob);

    void decoderError(BaseDecoder decodeJob, String msg);

    void decodeOneFrame(BaseDecoder decodeJob, Frame frame);

    void decoderAudioParamsFrame(ByteBuffer sampleBuffer, int sampleRate, int channels);
}
