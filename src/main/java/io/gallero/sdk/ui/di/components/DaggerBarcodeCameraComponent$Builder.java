/*
 * Collects the NavigatorModule and SDKUIComponent that DaggerBarcodeCameraComponent reads in its
 * initialize step. The setters reject null at once, and build checks that both were set.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.NavigatorModule;

public final class DaggerBarcodeCameraComponent$Builder {
  /**
   * These fields are package-private so the component can read them directly while initializing.
   */
  NavigatorModule navigatorModule;

  SDKUIComponent sDKUIComponent;

  DaggerBarcodeCameraComponent$Builder() {}

  /**
   * Both navigatorModule and sDKUIComponent are required. A missing one throws
   * IllegalStateException naming the unset type.
   */
  public BarcodeCameraComponent build() {
    if (navigatorModule == null) {
      throw new IllegalStateException(
          NavigatorModule.class.getCanonicalName() + " must be set");
    }
    if (sDKUIComponent == null) {
      throw new IllegalStateException(SDKUIComponent.class.getCanonicalName() + " must be set");
    }
    return new DaggerBarcodeCameraComponent(this);
  }

  public DaggerBarcodeCameraComponent$Builder navigatorModule(NavigatorModule navigatorModule) {
    // checkNotNull throws NullPointerException right here, so a null value never reaches the
    // checks in build.
    this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
    return this;
  }

  public DaggerBarcodeCameraComponent$Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
    this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
    return this;
  }
}
