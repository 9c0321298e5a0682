// Stand-in for React Native: the bridgeless host is not used here (new architecture off); this hands back a plain host.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public class DefaultReactHost {
    private static ReactHost sReactHost;

    public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
        if (sReactHost == null) {
            sReactHost = new ReactHost() {
            };
        }
        return sReactHost;
    }
}
