package net.syvodor.snap.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.util.log.LoggerProvider;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The folder under the app's external files directory, created if missing; null, with the
     * error logged, when there is no external storage.
     */
    public static File getExternalFilesDirOrShowError(Context context, String folder) {
        final File dir = context.getExternalFilesDir(folder);
        if (dir == null) {
            LoggerProvider.getLogger().logException(new IOException("No external files directory for " + folder));
        }
        return dir;
    }
}
