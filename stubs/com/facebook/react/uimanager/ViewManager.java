// Stand-in for React Native: creates the native view of one JS component type, applies its @ReactProp props by name and receives its
// commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext, ReadableMap props) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    /**
     * Any setter parameter other than boolean, int, float or double gets getString here; React
     * Native also reads maps, arrays and Dynamic, and sends a null prop's annotated default, which
     * this ReactProp lacks.
     */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            String name = prop.name();
            Object value;
            if (type == boolean.class) {
                value = props.getBoolean(name);
            } else if (type == int.class) {
                value = props.getInt(name);
            } else if (type == float.class) {
                value = (float) props.getDouble(name);
            } else if (type == double.class) {
                value = props.getDouble(name);
            } else {
                value = props.getString(name);
            }
            try {
                method.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("prop " + name + " of " + getName(), e);
            }
        }
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }
}
