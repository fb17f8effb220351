/*
 * Gives access to the Navigator that the implementer uses.
 */
package io.gallero.sdk.ui.utils.navigator;

public interface Navigable {
    Navigator getNavigator();
}
