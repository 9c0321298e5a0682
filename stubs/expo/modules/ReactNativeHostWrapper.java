// Stand-in for Expo's host wrapper: no Expo modules are present, so it serves the wrapped host as it is.
package expo.modules;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

public class ReactNativeHostWrapper extends ReactNativeHost {
    private final ReactNativeHost mHost;

    public ReactNativeHostWrapper(Application application, ReactNativeHost host) {
        super(application);
        mHost = host;
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return mHost.getReactInstanceManager();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return mHost.getReactInstanceManager().getPackages();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return mHost.getUseDeveloperSupport();
    }
}
