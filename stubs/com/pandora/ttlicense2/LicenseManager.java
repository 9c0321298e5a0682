// Stand-in for ByteDance's TTSDK licence module: the licence load callback.
package com.pandora.ttlicense2;

public class LicenseManager {
    public interface Callback {
        void onLicenseLoadSuccess(String licenseUri, String licenseId);

        void onLicenseLoadError(String licenseUri, Exception e, boolean retryAble);
    }
}
