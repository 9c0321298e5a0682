/*
 * Registers the React Native view manager for drag-and-zoom views and relays their position
 * reports to JavaScript. Each view built by createViewInstance gets a callback that packs the
 * report type, the view's id, its bounds, scale and rotation into a map, then emits it as a
 * "notifyPosition" device event. The "id", "banRotation" and "maxScale" props are handed straight
 * to the view.
 */
package com.zalrevio.yunke.llhkb.rnview.dragzoom;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNDragZoomManager extends ViewGroupManager<RNDragZoomView> {

    ReactApplicationContext mCallerContext;

    public RNDragZoomManager(ReactApplicationContext reactApplicationContext) {
        mCallerContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 与js组件名称保持相同  此处为RNTYKDragZoomView
     */
    public static final String REACT_CLASS = "RNTYKDragZoomView";

    @Override
    protected RNDragZoomView createViewInstance(ThemedReactContext reactContext) {
        // Every view emits under the same event name, so JS listeners tell views apart only by the
        // "id" field; "type" is EVENT_START (0) or EVENT_END (1).
        return new RNDragZoomView(reactContext, (type, viewID, x, y, w, h, scale, rotation) -> {
            WritableMap map = Arguments.createMap();
            map.putInt("type", type);
            map.putString("id", viewID);
            map.putInt("x", x);
            map.putInt("y", y);
            map.putInt("w", w);
            map.putInt("h", h);
            map.putDouble("scale", scale);
            map.putDouble("rotation", rotation);
            sendEvent(reactContext, "notifyPosition", map);
        });
    }

    @ReactProp(name = "id")
    public void setViewID(RNDragZoomView view, String viewID) {
        view.setViewID(viewID);
    }

    @ReactProp(name = "banRotation")
    public void setBanRotation(RNDragZoomView view, boolean ifBanRotation) {
        view.setBanRotation(ifBanRotation);
    }

    /**
     * The prop arrives as text, e.g. "2.5" gives 2.5f; text that won't parse, or null, throws
     * inside the try and leaves the view's max scale unchanged.
     */
    @ReactProp(name = "maxScale")
    public void setMaxScale(RNDragZoomView view, String scale) {
        try {
            float maxScale = Float.parseFloat(scale);
            view.setMaxScale(maxScale);
        } catch (Exception ignored) {
        }
    }

    /**
     * RCTDeviceEventEmitter delivers to every JS listener for eventName, not to one component.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
