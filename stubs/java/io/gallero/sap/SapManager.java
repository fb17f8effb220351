// Stand-in for the maker's licence library (io.gallero.sap), which is not part of this SDK. It
// refuses every key: no licence is active and no feature is enabled.
package io.gallero.sap;

public class SapManager {
    public SapManager(String licenseKey) {
    }

    public boolean isLicenseActive() {
        return false;
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
