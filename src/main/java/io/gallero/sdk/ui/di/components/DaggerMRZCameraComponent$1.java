package io.gallero.sdk.ui.di.components;

/**
 * Declares an empty, package-private abstract class that holds no state and no behavior.
 */
abstract class DaggerMRZCameraComponent$1 {}
