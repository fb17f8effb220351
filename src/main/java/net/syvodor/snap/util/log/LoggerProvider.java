package net.syvodor.snap.util.log;

/** Holds the process-wide logger; until one is set, notices are dropped. */
public final class LoggerProvider {
    private static volatile Logger logger = new StubLogger();

    private LoggerProvider() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        LoggerProvider.logger = logger;
    }
}
