/*
 * Exposes JS methods that find a drag-zoom view by its React tag and read or toggle its enabled
 * state. Each method moves to the UI thread, resolves the tag through UIManagerModule, casts the
 * result to RNDragZoomView and acts on it. The context used for lookups sits in a static field
 * that each constructor call overwrites.
 */
package com.zalrevio.yunke.llhkb.rnview.dragzoom;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.UIManagerModule;

public class RNDragZoomModule extends ReactContextBaseJavaModule {

    /**
     * Static, so it holds the context passed to the most recently constructed module, shared by
     * all instances.
     */
    private static ReactApplicationContext reactContext;

    public RNDragZoomModule(ReactApplicationContext reactContext) {
        super(reactContext);
        RNDragZoomModule.reactContext = reactContext;
    }

    @ReactMethod
    public void getStatus(int viewID, Promise promise) {
        // Resolves 1 when enabled and 0 otherwise, matching RNDragZoomView.ENABLE/DISABLE. The tag
        // must resolve to an RNDragZoomView, or the cast throws. Views are resolved and changed on
        // the UI thread.
        UiThreadUtil.runOnUiThread(() -> {
            RNDragZoomView zoomView = (RNDragZoomView) reactContext.getNativeModule(UIManagerModule.class).resolveView(viewID);
            promise.resolve(zoomView.isEnable() ? RNDragZoomView.ENABLE : RNDragZoomView.DISABLE);
        });
    }

    @ReactMethod
    public void enable(int viewID) {
        // Nothing is reported back to JS; call getStatus afterwards to read the new state. This
        // calls enable() directly rather than setStatus, so the view's ban flags are not reapplied
        // here.
        UiThreadUtil.runOnUiThread(() -> {
            RNDragZoomView zoomView = (RNDragZoomView) reactContext.getNativeModule(UIManagerModule.class).resolveView(viewID);
            zoomView.enable();
        });
    }

    @ReactMethod
    public void disable(int viewID) {
        // Like enable, this gives no reply to the caller.
        UiThreadUtil.runOnUiThread(() -> {
            RNDragZoomView zoomView = (RNDragZoomView) reactContext.getNativeModule(UIManagerModule.class).resolveView(viewID);
            zoomView.disable();
        });
    }

    @Override
    public String getName() {
        // JS finds this module under this name in NativeModules.
        return "RNDragZoomModule";
    }
}
