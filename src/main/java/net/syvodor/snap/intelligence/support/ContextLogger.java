/*
 * Pairs an Android Context with a Logger obtained from LoggerProvider when each instance is
 * created.
 */
package net.syvodor.snap.intelligence.support;

import android.content.Context;

import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class ContextLogger {
    private final Context context;
    private final Logger logger = LoggerProvider.getLogger();

    public ContextLogger(Context context) {
        this.context = context;
    }
}
