/*
 * Wraps the parent SDKUIComponent's Context as a Provider that asks the parent again on every get
 * call and rejects a null result with NullPointerException.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

class DaggerEditPolygonComponent$ContextProvider implements Provider {
  private final SDKUIComponent sDKUIComponent;

  DaggerEditPolygonComponent$ContextProvider(SDKUIComponent sDKUIComponent) {
    this.sDKUIComponent = sDKUIComponent;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method");
  }
}
