// Stand-in for React Native: a JS function handed to a native method; invoke sends its arguments back to JS.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
