/*
 * Adapts the parent SDKUIComponent into a Provider of its background task Scheduler, so factories
 * that take Providers can ask for it on each get call.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

class DaggerEditPolygonComponent$BackgroundTaskSchedulerProvider
    implements Provider {
  private final SDKUIComponent sDKUIComponent;

  DaggerEditPolygonComponent$BackgroundTaskSchedulerProvider(SDKUIComponent sDKUIComponent) {
    this.sDKUIComponent = sDKUIComponent;
  }

  @Override
  public Scheduler get() {
    // A null from the parent throws NullPointerException with this message, instead of passing
    // null on to the presenter factory.
    return Preconditions.checkNotNull(
            sDKUIComponent.provideBackgroundTaskScheduler(),
        "Cannot return null from a non-@Nullable component method");
  }
}
