/*
 * Supplies MRZCameraFragment with its camera permission use case and presenter. Unlike the edit
 * polygon graph, it keeps the parent SDKUIComponent itself and builds each use case and the
 * presenter fresh inside every inject call. At that point it asks the parent for the Context, blob
 * manager, blob factory and background Scheduler. Only the Navigator is cached through
 * DoubleCheck, so all presenters from one component share it.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.FetchMRZTrainedDataUseCase;
import io.gallero.sdk.ui.view.mrz.MRZCameraFragment;
import io.gallero.sdk.ui.view.mrz.MRZCameraFragment_MembersInjector;
import io.gallero.sdk.ui.view.mrz.MRZCameraPresenter;

import javax.inject.Provider;

public final class DaggerMRZCameraComponent implements MRZCameraComponent {
  /**
   * DoubleCheck-wrapped, so every presenter built by this component receives the same Navigator
   * instance.
   */
  private Provider providesNavigatorProvider;

  /**
   * Kept so the getters below can query the parent at injection time instead of during
   * construction.
   */
  private SDKUIComponent sDKUIComponent;

  DaggerMRZCameraComponent(DaggerMRZCameraComponent$Builder builder) {
    initialize(builder);
  }

  public static DaggerMRZCameraComponent$Builder builder() {
    return new DaggerMRZCameraComponent$Builder();
  }

  private CheckCameraPermissionUseCase getCheckCameraPermissionUseCase() {
    return new CheckCameraPermissionUseCase(Preconditions.checkNotNull(sDKUIComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
  }

  private FetchMRZTrainedDataUseCase getFetchMRZTrainedDataUseCase() {
    // Both blob dependencies are fetched from the parent on each call, and a null from either
    // throws NullPointerException.
    return new FetchMRZTrainedDataUseCase(
        Preconditions.checkNotNull(sDKUIComponent.blobManager(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(sDKUIComponent.blobFactory(), "Cannot return null from a non-@Nullable component method"));
  }

  private MRZCameraPresenter getMRZCameraPresenter() {
    // The presenter receives its own new permission use case and trained-data use case; only the
    // Navigator is shared across calls.
    return new MRZCameraPresenter(
        getCheckCameraPermissionUseCase(),
        getFetchMRZTrainedDataUseCase(),
        (Navigator) providesNavigatorProvider.get(),
        Preconditions.checkNotNull(sDKUIComponent.provideBackgroundTaskScheduler(), "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final DaggerMRZCameraComponent$Builder builder) {
    // Cannot be null here, because the builder refuses to build without it.
    this.sDKUIComponent = builder.sDKUIComponent;
    this.providesNavigatorProvider = DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(builder.navigatorModule));
  }

  @Override
  public void inject(MRZCameraFragment fragment) {
    injectMRZCameraFragment(fragment);
  }

  private MRZCameraFragment injectMRZCameraFragment(MRZCameraFragment instance) {
    // Each call to the getter creates a new use case, so one inject produces two separate
    // permission use cases: one for the fragment and one inside its presenter.
    MRZCameraFragment_MembersInjector.injectCheckCameraPermissionUseCase(instance, getCheckCameraPermissionUseCase());
      MRZCameraFragment_MembersInjector.injectMrzCameraPresenter(instance, getMRZCameraPresenter());
    return instance;
  }
}
