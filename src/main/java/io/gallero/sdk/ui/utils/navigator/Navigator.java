package io.gallero.sdk.ui.utils.navigator;

/**
 * Turns a presenter's navigation event into an action on the screen.
 */
public interface Navigator {
    void navigate(Object event);
}
