// Stand-in for CodePush: no update was downloaded, so the bundle is the one shipped in the assets.
package com.microsoft.codepush.react;

public class CodePush {
    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
