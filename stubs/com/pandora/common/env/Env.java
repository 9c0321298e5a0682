// Stand-in for ByteDance's TTSDK environment: start-up. The licence check stays in force and always
// refuses: the licence callback is told the licence could not be loaded, and the SDK stays unstarted.
package com.pandora.common.env;

import com.pandora.common.env.config.Config;

public class Env {
    public static void start(Config c) {
        if (c.licenseCallback != null) {
            c.licenseCallback.onLicenseLoadError(c.licenseUri, new Exception("license check failed: " + c.licenseUri), false);
        }
    }
}
