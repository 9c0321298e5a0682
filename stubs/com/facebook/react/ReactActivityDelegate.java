// Stand-in for React Native: gets the ReactInstanceManager of the app's ReactNativeHost and shows a root view for the main component.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.UIManagerModule;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        ReactInstanceManager manager = getReactInstanceManager();
        manager.createReactContextInBackground();
        // A plain FrameLayout labelled with the component name, registered with UIManagerModule,
        // takes the place of React Native's ReactRootView, and no JS bundle is started.
        FrameLayout rootView = new FrameLayout(mActivity);
        rootView.setContentDescription(appKey);
        manager.getCurrentReactContext().getNativeModule(UIManagerModule.class).addRootView(rootView);
        mActivity.setContentView(rootView);
    }

    public void onResume() {
        getReactInstanceManager().onHostResume(mActivity);
    }

    public void onPause() {
        getReactInstanceManager().onHostPause(mActivity);
    }

    public void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        getReactInstanceManager().onNewIntent(intent);
    }
}
