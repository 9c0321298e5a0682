// Stand-in for ByteDance's TTSDK environment: the start-up configuration (app id, licence).
package com.pandora.common.env.config;

import android.content.Context;

import com.pandora.ttlicense2.LicenseManager;

public class Config {
    public final Context context;
    public final String appId;
    public final String licenseUri;
    public final LicenseManager.Callback licenseCallback;

    private Config(Builder b) {
        context = b.context;
        appId = b.appId;
        licenseUri = b.licenseUri;
        licenseCallback = b.licenseCallback;
    }

    public static class Builder {
        private Context context;
        private String appId;
        private String licenseUri;
        private LicenseManager.Callback licenseCallback;

        public Builder setApplicationContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppID(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setLicenseUri(String licenseUri) {
            this.licenseUri = licenseUri;
            return this;
        }

        public Builder setLicenseCallback(LicenseManager.Callback callback) {
            this.licenseCallback = callback;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
