// Stand-in for React Native: keeps the view managers by name and the views they created by tag. JS creates a view (added to its root
// view), updates its props and dispatches commands to it: a number goes to receiveCommand(int), text to
// receiveCommand(String).
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final SparseArray<View> mViews = new SparseArray<>();
    private final SparseArray<ViewManager> mManagerOfView = new SparseArray<>();
    private int mNextRootTag = 1;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager viewManager : viewManagers) {
            mViewManagers.put(viewManager.getName(), viewManager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /** Returns the tag of the new root view: 1, 11, 21, ... */
    public int addRootView(ViewGroup rootView) {
        int tag = mNextRootTag;
        mNextRootTag += 10;
        rootView.setId(tag);
        mViews.put(tag, rootView);
        return tag;
    }

    public View resolveView(int tag) {
        UiThreadUtil.assertOnUiThread();
        View view = mViews.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }

    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager viewManager = viewManager(className);
        ViewGroup root = (ViewGroup) resolveView(rootViewTag);
        View view = viewManager.createView(tag, new ThemedReactContext(getReactApplicationContext(), root.getContext()), props);
        mViews.put(tag, view);
        mManagerOfView.put(tag, viewManager);
        // Each created view is added straight to its root view here, whereas React Native leaves
        // it unattached until manageChildren or setChildren places it.
        root.addView(view);
    }

    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        viewManager(className).updateProperties(resolveView(tag), props);
    }

    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, Object commandId, ReadableArray commandArgs) {
        View view = resolveView(reactTag);
        ViewManager viewManager = mManagerOfView.get(reactTag);
        if (commandId instanceof Number) {
            viewManager.receiveCommand(view, ((Number) commandId).intValue(), commandArgs);
        } else {
            viewManager.receiveCommand(view, String.valueOf(commandId), commandArgs);
        }
    }

    private ViewManager viewManager(String className) {
        ViewManager viewManager = mViewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalArgumentException("No ViewManager found for class " + className);
        }
        return viewManager;
    }
}
