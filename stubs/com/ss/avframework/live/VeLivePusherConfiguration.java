// Stand-in for ByteDance's VeLive pusher SDK: the builder of a pusher.
package com.ss.avframework.live;

import android.content.Context;

public class VeLivePusherConfiguration {
    Context context;
    int reconnectCount = 3;
    VeLivePusherDef.VeLiveVideoCaptureConfiguration videoCaptureConfig = new VeLivePusherDef.VeLiveVideoCaptureConfiguration();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }

    public void setVideoCaptureConfig(VeLivePusherDef.VeLiveVideoCaptureConfiguration config) {
        this.videoCaptureConfig = config;
    }

    public VeLivePusher build() {
        return new VeLivePusher(this);
    }
}
