package net.syvodor.snap.util.log;

/**
 * Receives the SDK's notices; an app can set its own through GalleroSDKInitializer.logger.
 */
public interface Logger {
    void i(String tag, String message);

    void logException(Throwable e);
}
