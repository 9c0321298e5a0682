/*
 * Exposes RNAuthModule to React Native: each call to createNativeModules builds a new module bound
 * to the given application context, and the package contributes no view managers.
 */
package com.zalrevio.yunke.llhkb.rnauth;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNAuthPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new RNAuthModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list, because this package only adds a bridge module and no native views.
    return Collections.emptyList();
  }
}
