/*
 * Collects the two required inputs, a NavigatorModule and a parent SDKUIComponent, through chained
 * setters, then creates the DaggerEditPolygonComponent. Both setters must be called before build.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.NavigatorModule;

public final class DaggerEditPolygonComponent$Builder {
  NavigatorModule navigatorModule;

  SDKUIComponent sDKUIComponent;

  DaggerEditPolygonComponent$Builder() {}

  public EditPolygonComponent build() {
    // Neither input has a default, so a missing one fails here with IllegalStateException rather
    // than later inside a provider.
    if (navigatorModule == null) {
      throw new IllegalStateException(
          NavigatorModule.class.getCanonicalName() + " must be set");
    }
    if (sDKUIComponent == null) {
      throw new IllegalStateException(SDKUIComponent.class.getCanonicalName() + " must be set");
    }
    return new DaggerEditPolygonComponent(this);
  }

  public DaggerEditPolygonComponent$Builder navigatorModule(NavigatorModule navigatorModule) {
    // Rejects null at once, so the checks in build only catch a setter that was never called.
    this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
    return this;
  }

  public DaggerEditPolygonComponent$Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
    this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
    return this;
  }
}
