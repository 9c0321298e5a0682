// Stand-in for ByteDance's VeLive pusher SDK: the pusher observer; every callback defaults to doing nothing.
package com.ss.avframework.live;

public interface VeLivePusherObserver {
    default void onError(int code, int subCode, String msg) {
    }

    default void onStatusChange(VeLivePusherDef.VeLivePusherStatus status) {
    }

    default void onNetworkQuality(VeLivePusherDef.VeLiveNetworkQuality quality) {
    }
}
