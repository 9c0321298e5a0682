// Stand-in for ByteDance's VeLive pusher SDK: a PCM audio frame.
package com.ss.avframework.live;

import java.nio.ByteBuffer;

public class VeLiveAudioFrame {
    final VeLivePusherDef.VeLiveAudioSampleRate sampleRate;
    final VeLivePusherDef.VeLiveAudioChannel channel;
    final long pts;
    final ByteBuffer buffer;

    public VeLiveAudioFrame(VeLivePusherDef.VeLiveAudioSampleRate sampleRate, VeLivePusherDef.VeLiveAudioChannel channel,
                            long pts, ByteBuffer buffer) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.pts = pts;
        this.buffer = buffer;
    }
}
