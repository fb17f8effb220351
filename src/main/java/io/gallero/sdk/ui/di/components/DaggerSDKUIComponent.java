/*
 * Implements SDKUIComponent, the parent from which the edit polygon and MRZ camera components draw
 * their shared dependencies. The two Schedulers come from the RXModule, while storage, blob and
 * Context objects are forwarded from the SdkComponent. Nothing is cached here: each accessor calls
 * the module's static proxy or the SdkComponent again on every request. Any sharing of instances
 * therefore depends on those sources.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import dagger.internal.Preconditions;

import io.reactivex.Scheduler;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.ui.di.modules.RXModule;
import io.gallero.sdk.ui.di.modules.RXModule_ProvideBackgroundTaskScheduler$gallero_sdk_ui_releaseFactory;
import io.gallero.sdk.ui.di.modules.RXModule_ProvideUiScheduler$gallero_sdk_ui_releaseFactory;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.injection.SdkComponent;

public final class DaggerSDKUIComponent implements SDKUIComponent {
  private RXModule rXModule;

  private SdkComponent sdkComponent;

  DaggerSDKUIComponent(DaggerSDKUIComponent$Builder builder) {
    initialize(builder);
  }

  public static DaggerSDKUIComponent$Builder builder() {
    return new DaggerSDKUIComponent$Builder();
  }

  /**
   * Only copies the builder's references; the builder has already supplied a default RXModule and
   * ensured the SdkComponent is set.
   */
  private void initialize(final DaggerSDKUIComponent$Builder builder) {

    this.rXModule = builder.rXModule;
    this.sdkComponent = builder.sdkComponent;
  }

  @Override
  public Scheduler provideBackgroundTaskScheduler() {
    // Delegates to a static proxy that calls the module's provider method on the stored RXModule
    // each time it is asked.
    return RXModule_ProvideBackgroundTaskScheduler$gallero_sdk_ui_releaseFactory.proxyProvideBackgroundTaskScheduler$gallero_sdk_ui_release(
        rXModule);
  }

  @Override
  public Scheduler provideUiScheduler() {
    return RXModule_ProvideUiScheduler$gallero_sdk_ui_releaseFactory.proxyProvideUiScheduler$gallero_sdk_ui_release(
        rXModule);
  }

  @Override
  public PageStorage pageStorage() {
    // Each SdkComponent accessor in this class throws NullPointerException with this message if
    // the parent returns null.
    return Preconditions.checkNotNull(sdkComponent.providePageStorage(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PageStorageSettings pageStorageSettings() {
    return Preconditions.checkNotNull(sdkComponent.providePageStorageSettings(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PageFileStorage pageFileStorage() {
    return Preconditions.checkNotNull(sdkComponent.providePageFileStorage(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BlobManager blobManager() {
    return Preconditions.checkNotNull(sdkComponent.blobManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public BlobFactory blobFactory() {
    return Preconditions.checkNotNull(sdkComponent.blobFactory(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Context provideContext() {
    // The Context handed to the child components, including the one used for camera permission
    // checks, comes from here.
    return Preconditions.checkNotNull(sdkComponent.provideContext(), "Cannot return null from a non-@Nullable component method");
  }
}
