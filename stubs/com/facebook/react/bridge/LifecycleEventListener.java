// Stand-in for React Native: host activity lifecycle, as modules receive it.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
