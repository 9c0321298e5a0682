// Stand-in for React Native: builds every package once, keeps each native module under its getName() and each view manager under its
// getName() (in the UIManagerModule), and hands the host activity's lifecycle to the context's listeners.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(mPackages);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * Unlike React Native, which builds the context on a background thread, this builds it on the
     * calling thread, so getCurrentReactContext is non-null as soon as this returns.
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        context.registerNativeModule(new UIManagerModule(context, viewManagers));
        mCurrentReactContext = context;
    }

    public void onHostResume(Activity activity) {
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mCurrentReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        mCurrentReactContext.onHostDestroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mCurrentReactContext.onNewIntent(intent);
    }
}
