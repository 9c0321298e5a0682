// Stand-in for ByteDance's VeLive pusher SDK (media engine): a receiver of a track's frames.
package com.ss.avframework.engine;

import com.ss.avframework.buffer.VideoFrame;

public abstract class VideoSink {
    protected abstract void onFrame(VideoFrame frame);

    protected abstract void OnDiscardedFrame();
}
