// Stand-in for React Native: the Java implementation of arrays.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JavaOnlyArray's toString gives JSON text here, unlike React Native's JavaOnlyArray, whose
 * toString gives the backing list's own string form.
 */
public class JavaOnlyArray implements ReadableArray {
    private final List<Object> mBackingList;

    private JavaOnlyArray(List<Object> list) {
        mBackingList = list;
    }

    public static JavaOnlyArray of(Object... values) {
        return new JavaOnlyArray(new ArrayList<>(Arrays.asList(values)));
    }

    @Override
    public int size() {
        return mBackingList.size();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBackingList.get(index)).intValue();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBackingList.get(index)).doubleValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBackingList.get(index);
    }

    JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (Object value : mBackingList) {
            array.put(value == null ? org.json.JSONObject.NULL : JavaOnlyMap.toJson(value));
        }
        return array;
    }

    @Override
    public String toString() {
        return toJsonArray().toString();
    }
}
