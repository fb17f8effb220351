package net.syvodor.snap.util.log;

import android.app.Application;
import android.util.Log;

/** Writes to Android's log, tagged with the app's package for exceptions. */
public class DebugLog implements Logger {
    private final String tag;

    public DebugLog(Application application) {
        this.tag = application.getPackageName();
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void logException(Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }
}
