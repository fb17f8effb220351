package net.syvodor.snap.util.log;

/** Drops everything it is given. */
public class StubLogger implements Logger {
    @Override
    public void i(String tag, String message) {
    }

    @Override
    public void logException(Throwable e) {
    }
}
