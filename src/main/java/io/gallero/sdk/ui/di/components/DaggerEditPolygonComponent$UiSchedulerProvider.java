/*
 * Supplies the parent SDKUIComponent's UI Scheduler through the Provider interface, calling the
 * parent on each get and throwing NullPointerException if it returns null.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

class DaggerEditPolygonComponent$UiSchedulerProvider implements Provider {
  private final SDKUIComponent sDKUIComponent;

  DaggerEditPolygonComponent$UiSchedulerProvider(SDKUIComponent sDKUIComponent) {
    this.sDKUIComponent = sDKUIComponent;
  }

  @Override
  public Scheduler get() {
    return Preconditions.checkNotNull(sDKUIComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method");
  }
}
