/*
 * Wraps one Application and hands out the Android objects the provider classes need. Each getter
 * goes back to that same Application at the time of the call, fetching the service, resources or
 * preferences then rather than storing them.
 */
package net.syvodor.snap.injection;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public class AppServices {

    private final Application application;

    public AppServices(Application application) {
        this.application = application;
    }

    /**
     * The Application is itself a Context, so getContext and getApplication return the same
     * object.
     */
    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Resources getResources() {
        return application.getResources();
    }

    public DownloadManager getDownloadManager() {
        return (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public ActivityManager getActivityManager() {
        // getSystemService can return null. This method throws with a clear message instead, while
        // getDownloadManager has no such check.
        final ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) throw new UnsupportedOperationException("Could not retrieve ActivityManager");
        return activityManager;
    }

    public AssetManager getAssets() {
        return application.getAssets();
    }

}
