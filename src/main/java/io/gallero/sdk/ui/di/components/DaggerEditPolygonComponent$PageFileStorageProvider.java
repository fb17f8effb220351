/*
 * Exposes the parent SDKUIComponent's PageFileStorage as a Provider; each get call goes to the
 * parent, with no caching in this class.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

class DaggerEditPolygonComponent$PageFileStorageProvider
    implements Provider {
  private final SDKUIComponent sDKUIComponent;

  DaggerEditPolygonComponent$PageFileStorageProvider(SDKUIComponent sDKUIComponent) {
    this.sDKUIComponent = sDKUIComponent;
  }

  @Override
  public PageFileStorage get() {
    // A null from the parent throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        sDKUIComponent.pageFileStorage(),
        "Cannot return null from a non-@Nullable component method");
  }
}
