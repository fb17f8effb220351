/*
 * Injects CameraFragment with a CameraPresenter and a CheckCameraPermissionUseCase. Except for the
 * navigator, every dependency is asked of the SDKUIComponent on each injection: the context, page
 * storage, page storage settings and both Rx schedulers, each checked for null. The save use case
 * wraps a new PageStorageProcessor and DraftPagesRepository built on those. The navigator is the
 * single instance from the DoubleCheck provider set up in initialize.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.DraftPagesRepository;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.camera.CameraFragment;
import io.gallero.sdk.ui.view.camera.CameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.camera.CameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;

import javax.inject.Provider;

/**
 * Like the MRZ component, this builds the use cases and the presenter anew on every injection. Only
 * the navigator is cached.
 */
public final class DaggerCameraComponent implements CameraComponent {
  private Provider providesNavigatorProvider;

  private SDKUIComponent sDKUIComponent;

  DaggerCameraComponent(DaggerCameraComponent$Builder builder) {
    initialize(builder);
  }

  public static DaggerCameraComponent$Builder builder() {
    return new DaggerCameraComponent$Builder();
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Pictures go to the same page storage, with the same settings, as the SDK's PageFileStorage.
   */
  private SaveTakenPictureUseCase getSaveTakenPictureUseCase() {
    // pageStorageSettings() is called twice, once for the processor and once for the use case.
    // Whether both calls yield one object depends on the SDKUIComponent.
    return new SaveTakenPictureUseCase(
        new DraftPagesRepository(new PageStorageProcessor(
            Preconditions.checkNotNull(sDKUIComponent.pageStorage(), "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(sDKUIComponent.pageStorageSettings(), "Cannot return null from a non-@Nullable component method"))),
        Preconditions.checkNotNull(sDKUIComponent.pageStorageSettings(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The argument order must match the CameraPresenter constructor.
   */
  private CameraPresenter getCameraPresenter() {
    // Arguments are evaluated left to right, so the permission and save use cases are built before
    // the navigator and schedulers are fetched. A null scheduler therefore throws after those
    // objects already exist.
    return new CameraPresenter(
        getCheckCameraPermissionUseCase(),
        getSaveTakenPictureUseCase(),
        (Navigator) providesNavigatorProvider.get(),
        Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(sDKUIComponent.provideUiScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final DaggerCameraComponent$Builder builder) {
    this.sDKUIComponent = builder.sDKUIComponent;
    // The navigator provider is set up once here. The SDKUIComponent itself is kept and asked anew
    // on each injection.
    this.providesNavigatorProvider = DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(builder.navigatorModule));
  }

  @Override
  public void inject(CameraFragment fragment) {
    injectCameraFragment(fragment);
  }

  private CameraFragment injectCameraFragment(CameraFragment instance) {
    // The presenter is set first, then the fragment gets its own permission use case, separate
    // from the presenter's.
    CameraFragment_MembersInjector.injectCameraPresenter(instance, getCameraPresenter());
    CameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    return instance;
  }
}
