/*
 * Gathers an RXModule and the parent SdkComponent, then creates DaggerSDKUIComponent. The
 * SdkComponent is mandatory, while the RXModule is optional.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.RXModule;

import net.syvodor.snap.injection.SdkComponent;

public final class DaggerSDKUIComponent$Builder {
  RXModule rXModule;

  SdkComponent sdkComponent;

  DaggerSDKUIComponent$Builder() {}

  public SDKUIComponent build() {
    // A missing RXModule is replaced by a new default instance, so callers need to set one only to
    // supply a different instance.
    if (rXModule == null) {
      this.rXModule = new RXModule();
    }
    if (sdkComponent == null) {
      // No default exists for the SdkComponent, so building without it throws
      // IllegalStateException.
      throw new IllegalStateException(SdkComponent.class.getCanonicalName() + " must be set");
    }
    return new DaggerSDKUIComponent(this);
  }

  public DaggerSDKUIComponent$Builder rXModule(RXModule rXModule) {
    this.rXModule = Preconditions.checkNotNull(rXModule);
    return this;
  }

  public DaggerSDKUIComponent$Builder sdkComponent(SdkComponent sdkComponent) {
    this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
    return this;
  }
}
