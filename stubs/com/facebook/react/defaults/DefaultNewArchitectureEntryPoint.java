// Stand-in for React Native: the new architecture (Fabric) is off in this app.
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
    public static boolean getFabricEnabled() {
        return false;
    }
}
