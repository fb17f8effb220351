/*
 * Creates a new licence manager on each build call from the key in the app's default shared
 * preferences, so a key stored after an earlier build reaches the next one.
 */
package net.syvodor.snap.sap;

import android.app.Application;
import android.preference.PreferenceManager;

import io.gallero.sap.SapManager;

/**
 * Builds the licence manager for the key that GalleroSDKInitializer.license stored.
 */
public class SapManagerBuilder {
    private final Application application;

    public SapManagerBuilder(Application application) {
        this.application = application;
    }

    public SapManager build() {
        return new SapManager(PreferenceManager.getDefaultSharedPreferences(application)
                .getString("GALLERO_SDK_LICENSE_KEY", ""));
    }
}
