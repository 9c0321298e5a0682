/*
 * Registers this app's custom views with React Native: four view managers for the drag-zoom view,
 * the two camera views and the video player, plus one native module for drag-zoom. Each call
 * builds new instances bound to the given context.
 */
package com.zalrevio.yunke.llhkb.rnview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalrevio.yunke.llhkb.rnview.camera.RNALiCameraManager;
import com.zalrevio.yunke.llhkb.rnview.camera.RNCameraManager;
import com.zalrevio.yunke.llhkb.rnview.dragzoom.RNDragZoomManager;
import com.zalrevio.yunke.llhkb.rnview.dragzoom.RNDragZoomModule;
import com.zalrevio.yunke.llhkb.rnview.play.RNVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the custom module view and view manager to the React context.
 */
public class RNCustomViewPackage implements ReactPackage {
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Double-brace initialisation creates an anonymous ArrayList subclass filled in its
    // initialiser.
    return new ArrayList<ViewManager>() {{
      add(new RNDragZoomManager(reactContext));
      add(new RNCameraManager(reactContext));
      add(new RNALiCameraManager(reactContext));
      add(new RNVideoPlayerManager(reactContext));
    }};
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return new ArrayList<NativeModule>() {{
      // This package contributes only the drag-zoom native module.
      add(new RNDragZoomModule(reactContext));
    }};
  }
}
