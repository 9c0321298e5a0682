// Stand-in for ByteDance's VeLive pusher SDK: the stream mixer of a pusher. It keeps the extra video and
// audio streams and the mix description; custom frames are taken for known streams and then released.
package com.ss.avframework.live;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VeLiveMixerManager {
    /** The camera's own stream. */
    private static final int ORIGIN_VIDEO_STREAM = 0;

    private final AtomicInteger nextStreamId = new AtomicInteger(ORIGIN_VIDEO_STREAM + 1);
    private final Set<Integer> videoStreams = ConcurrentHashMap.newKeySet();
    private final Map<Integer, VeLivePusherDef.VeLiveAudioMixType> audioStreams = new ConcurrentHashMap<>();
    private volatile VeLivePusherDef.VeLiveStreamMixDescription description;

    VeLiveMixerManager() {
        videoStreams.add(ORIGIN_VIDEO_STREAM);
    }

    public int getOriginVideoStream() {
        return ORIGIN_VIDEO_STREAM;
    }

    public int addVideoStream() {
        int id = nextStreamId.getAndIncrement();
        videoStreams.add(id);
        return id;
    }

    public void removeVideoStream(int streamId) {
        if (streamId != ORIGIN_VIDEO_STREAM) videoStreams.remove(streamId);
    }

    public int addAudioStream(VeLivePusherDef.VeLiveAudioMixType type) {
        int id = nextStreamId.getAndIncrement();
        audioStreams.put(id, type);
        return id;
    }

    public void removeAudioStream(int streamId) {
        audioStreams.remove(streamId);
    }

    public void updateStreamMixDescription(VeLivePusherDef.VeLiveStreamMixDescription description) {
        this.description = description;
    }

    /** Returns 0 when the frame was taken, -1 for an unknown stream; the frame is released either way. */
    public int sendCustomVideoFrame(VeLiveVideoFrame frame, int streamId) {
        frame.consumed();
        return videoStreams.contains(streamId) ? 0 : -1;
    }

    /** Returns 0 when the frame was taken, -1 for an unknown stream. */
    public int sendCustomAudioFrame(VeLiveAudioFrame frame, int streamId) {
        return audioStreams.containsKey(streamId) ? 0 : -1;
    }
}
