// Stand-in for React Native: a map handed over from JS. toString() is its JSON text, as RN's native maps give it.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);
}
