/*
 * Routes JavaScript authorization calls to an IAuthManager chosen by a numeric third-party type.
 * The module caches one manager and replaces it whenever a call names a different type, so sdkInit
 * and authRequest share a manager only while their types match. The manager receives the
 * parameters as the map's string form and answers through the JavaScript callback.
 */
package com.zalrevio.yunke.llhkb.rnauth;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zalrevio.yunke.lib_livecore.auth.AuthManagerFactory;
import com.zalrevio.yunke.lib_livecore.auth.IAuthManager;

public class RNAuthModule extends ReactContextBaseJavaModule {

    /**
     * Static, so every instance uses the context of the module constructed most recently.
     */
    private static ReactApplicationContext reactContext;
    private IAuthManager iAuthManager;

    public RNAuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
        RNAuthModule.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNTYKThirdPartyAuthManager";
    }

    @ReactMethod
    public void sdkInit(int thirdType, ReadableMap params, Callback successResult) {
        if (iAuthManager == null || iAuthManager.getType() != thirdType) {
            iAuthManager = AuthManagerFactory.getAuthManager(thirdType);
        }
        iAuthManager.sdkInit(params.toString(), successResult::invoke);
    }

    @ReactMethod
    public void authRequest(int thirdType, ReadableMap params, Callback successResult) {
        // authRequest needs a foreground activity. Without one it sends a fixed message through
        // the callback and returns before any manager is created.
        if (reactContext.getCurrentActivity() == null) {
            successResult.invoke("未知异常");
            return;
        }
        if (iAuthManager == null || iAuthManager.getType() != thirdType) {
            iAuthManager = AuthManagerFactory.getAuthManager(thirdType);
        }
        iAuthManager.authRequest(params.toString(), reactContext.getCurrentActivity(), successResult::invoke);
    }
}
