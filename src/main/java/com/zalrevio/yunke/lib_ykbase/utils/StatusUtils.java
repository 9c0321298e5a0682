package com.zalrevio.yunke.lib_ykbase.utils;

import android.app.Activity;
import android.view.View;

public class StatusUtils {

    /**
     * light: a light status bar, with dark icons; fullScreen: the content is laid out under the bar.
     */
    public static void setLightStatusBar(Activity activity, boolean light, boolean fullScreen) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
