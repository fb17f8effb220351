package io.gallero.sdk.ui.utils.events;

/**
 * An event that carries nothing but the fact that it happened.
 */
public final class Signal {
    private static final Signal SIGNAL = new Signal();

    private Signal() {
    }

    public static Signal signal() {
        return SIGNAL;
    }
}
