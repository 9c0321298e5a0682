// Stand-in for React Native: the Java implementation of maps (numbers kept as given, nested maps and arrays allowed).
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    /** Takes alternating keys and values. */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // An odd count fails with ArrayIndexOutOfBoundsException at the last key, after the
        // earlier pairs are stored; React Native throws IllegalArgumentException before storing
        // anything.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.mBackingMap.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mBackingMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    static Object toJson(Object value) {
        if (value instanceof JavaOnlyMap) {
            JSONObject object = new JSONObject();
            try {
                for (Map.Entry<String, Object> entry : ((JavaOnlyMap) value).mBackingMap.entrySet()) {
                    object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : toJson(entry.getValue()));
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return object;
        }
        if (value instanceof JavaOnlyArray) {
            return ((JavaOnlyArray) value).toJsonArray();
        }
        return value;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }
}
