// Stand-in for React Native: the bridgeless host, which this app does not use (the new architecture is off).
package com.facebook.react;

public interface ReactHost {
}
