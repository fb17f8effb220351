/*
 * Keeps one licence manager in a static field: sapManager() returns null until init runs, and each
 * init call replaces the manager with a new build.
 */
package net.syvodor.snap.sap;

import android.app.Application;

import io.gallero.sap.SapManager;

/**
 * Holds the process-wide licence manager that GalleroSDKInitializer.initialize sets up.
 */
public final class SapInitializer {
    private static SapManager sapManager;

    private SapInitializer() {
    }

    public static void init(Application application) {
        sapManager = new SapManagerBuilder(application).build();
    }

    public static SapManager sapManager() {
        return sapManager;
    }
}
