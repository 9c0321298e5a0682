/*
 * Sends display measurements in dp to JavaScript: the status bar height, and the screen width and
 * height. Each bridge method needs a current activity; without one it answers with an error result
 * that has an empty message. Pixel values are divided by the display density and returned as
 * strings inside a status result.
 */
package com.zalrevio.yunke.llhkb.rnbase;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zalrevio.yunke.llhkb.RNResultHelper;

public class RNBaseModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    public RNBaseModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @ReactMethod
    public void getStatusSize(Callback successResult) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            successResult.invoke(RNResultHelper.getErrorResult(""));
            return;
        }
        try {
            // The double is turned into text, so a 24 dp bar is sent as "24.0".
            successResult.invoke(RNResultHelper.getStatusResult(getStatusBarHeightInDp(activity) + ""));
        } catch (Exception e) {
            successResult.invoke(RNResultHelper.getErrorResult(e.getMessage()));
        }
    }

    @ReactMethod
    public void getScreenSize(Callback successResult) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            successResult.invoke(RNResultHelper.getErrorResult(""));
            return;
        }
        Pair<Double, Double> pair = getScreenSize(activity);
        // Width and height are joined with a comma, for example "360.0,780.0" for a 1080x2340 px
        // screen at density 3.0.
        successResult.invoke(RNResultHelper.getStatusResult(pair.first + "," + pair.second));
    }


    // 状态栏高度（单位是dp）
    private double getStatusBarHeightInDp(Activity activity) {
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Looks up the platform's status_bar_height dimension by name. A result of 0 means it was
        // not found, and the height is then reported as 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int heightInPixels = resources.getDimensionPixelSize(resourceId);
            // Example: 72 px at density 3.0 gives 24.0 dp.
            return heightInPixels / metrics.density;
        }
        return 0;
    }

    public Pair<Double, Double> getScreenSize(Context context) {
        // 获取屏幕的显示度量信息
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The pixel sizes come from the default display, while the density below is read from the
        // context's resources.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // 计算屏幕宽度和高度（单位是dp）
        float density = context.getResources().getDisplayMetrics().density;
        double screenWidthDp = displayMetrics.widthPixels / density;
        double screenHeightDp = displayMetrics.heightPixels / density;

        return new Pair<>(screenWidthDp, screenHeightDp);
    }

    @Override
    public String getName() {
        return "RNTBaseModule";
    }
}
