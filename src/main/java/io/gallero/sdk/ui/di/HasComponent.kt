package io.gallero.sdk.ui.di

/**
 * Returns Any, so callers must cast to the component type they expect.
 */
interface HasComponent {
    /**
     * Gets a component for DI.
     *
     * @return The component.
     */
    fun getComponent(): Any
}
