package io.gallero.sdk.ui.utils;

/**
 * A view that holds no state of its own: it shows whatever state it is handed.
 */
public interface StatelessView<S> {
    void updateState(S state);
}
