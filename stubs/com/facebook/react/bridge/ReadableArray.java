// Stand-in for React Native: an array handed over from JS. toString() is its JSON text.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    int getInt(int index);

    double getDouble(int index);

    String getString(int index);
}
