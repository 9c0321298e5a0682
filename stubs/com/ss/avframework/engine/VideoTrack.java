// Stand-in for ByteDance's VeLive pusher SDK (media engine): the capture track and the sinks attached to it.
package com.ss.avframework.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

    public void addVideoSink(VideoSink sink) {
        if (!sinks.contains(sink)) sinks.add(sink);
    }

    public void removeVideoSink(VideoSink sink) {
        sinks.remove(sink);
    }

}
