/*
 * Injects BarcodeCameraFragment. Each inject builds a BarcodeCameraPresenter and a separate
 * CheckCameraPermissionUseCase, both from the context of the SDKUIComponent given to the builder.
 * The navigator comes from NavigatorModule through a DoubleCheck provider. The first get() calls
 * the module, and every later presenter receives that same Navigator.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraFragment;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import javax.inject.Provider;

/**
 * Like the MRZ component, this builds the use case and the presenter anew on every injection. Only
 * the navigator is cached.
 */
public final class DaggerBarcodeCameraComponent implements BarcodeCameraComponent {
  private Provider providesNavigatorProvider;

  private SDKUIComponent sDKUIComponent;

  DaggerBarcodeCameraComponent(DaggerBarcodeCameraComponent$Builder builder) {
    initialize(builder);
  }

  public static DaggerBarcodeCameraComponent$Builder builder() {
    return new DaggerBarcodeCameraComponent$Builder();
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    // A null from provideContext throws NullPointerException with this message rather than
    // producing a use case with no context.
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The argument order must match the BarcodeCameraPresenter constructor.
   */
  private BarcodeCameraPresenter getBarcodeCameraPresenter() {
    return new BarcodeCameraPresenter(
        getCheckCameraPermissionUseCase(), (Navigator) providesNavigatorProvider.get());
  }

  private void initialize(final DaggerBarcodeCameraComponent$Builder builder) {
    this.sDKUIComponent = builder.sDKUIComponent;
    // DoubleCheck wraps the factory so that providesNavigator runs at most once per component
    // instance.
    this.providesNavigatorProvider = DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(builder.navigatorModule));
  }

  @Override
  public void inject(BarcodeCameraFragment fragment) {
    injectBarcodeCameraFragment(fragment);
  }

  private BarcodeCameraFragment injectBarcodeCameraFragment(BarcodeCameraFragment instance) {
    // The presenter holds its own CheckCameraPermissionUseCase. The fragment receives a second,
    // different instance on the next line.
    BarcodeCameraFragment_MembersInjector.injectBarcodeCameraPresenter(instance, getBarcodeCameraPresenter());
    BarcodeCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
    return instance;
  }
}
