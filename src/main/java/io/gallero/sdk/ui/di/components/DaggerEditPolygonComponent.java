/*
 * Builds the object graph for EditPolygonFragment: the constructor wires the Providers once, and
 * each inject call then sets the fragment's presenter. Context, PageFileStorage and both
 * Schedulers come from the parent SDKUIComponent through the small Provider classes, the Navigator
 * comes from NavigatorModule, and a PageProcessor factory combines context and storage. The
 * Navigator and presenter Providers are wrapped in DoubleCheck, so each is created once per
 * component instance and then shared. Every fragment injected by the same component therefore gets
 * the same presenter.
 */
package io.gallero.sdk.ui.di.components;

import dagger.internal.DoubleCheck;

import io.gallero.sdk.process.PageProcessor_Factory;
import io.gallero.sdk.ui.di.modules.NavigatorModule_ProvidesNavigatorFactory;
import io.gallero.sdk.ui.view.edit.EditPolygonFragment;
import io.gallero.sdk.ui.view.edit.EditPolygonFragment_MembersInjector;
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter;
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter_Factory;

import javax.inject.Provider;

public final class DaggerEditPolygonComponent implements EditPolygonComponent {
  /**
   * Raw Provider type, which is why the injection step casts its result to EditPolygonPresenter.
   */
  private Provider editPolygonPresenterProvider;

  private DaggerEditPolygonComponent$UiSchedulerProvider provideUiSchedulerProvider;

  private DaggerEditPolygonComponent$BackgroundTaskSchedulerProvider
      provideBackgroundTaskSchedulerProvider;

  private DaggerEditPolygonComponent$ContextProvider provideContextProvider;

  private DaggerEditPolygonComponent$PageFileStorageProvider pageFileStorageProvider;

  /**
   * Passed only into the presenter factory, so it is consulted only when the cached presenter is
   * first built.
   */
  private PageProcessor_Factory pageProcessorProvider;

  private Provider providesNavigatorProvider;

  DaggerEditPolygonComponent(DaggerEditPolygonComponent$Builder builder) {
    initialize(builder);
  }

  public static DaggerEditPolygonComponent$Builder builder() {
    return new DaggerEditPolygonComponent$Builder();
  }

  /**
   * Order matters: each factory captures the Providers passed to it at creation, so every Provider
   * must be assigned before the factory that takes it. The presenter factory, which needs all the
   * others, is therefore created last.
   */
  private void initialize(final DaggerEditPolygonComponent$Builder builder) {

    this.provideContextProvider = new DaggerEditPolygonComponent$ContextProvider(builder.sDKUIComponent);

    this.pageFileStorageProvider = new DaggerEditPolygonComponent$PageFileStorageProvider(builder.sDKUIComponent);

    // PageProcessor is built from the same Context and PageFileStorage providers that the
    // presenter also receives.
    this.pageProcessorProvider = PageProcessor_Factory.create(provideContextProvider, pageFileStorageProvider);

    this.providesNavigatorProvider =
        DoubleCheck.provider(NavigatorModule_ProvidesNavigatorFactory.create(builder.navigatorModule));

    this.provideBackgroundTaskSchedulerProvider = new DaggerEditPolygonComponent$BackgroundTaskSchedulerProvider(builder.sDKUIComponent);

    this.provideUiSchedulerProvider = new DaggerEditPolygonComponent$UiSchedulerProvider(builder.sDKUIComponent);

    // DoubleCheck keeps the first presenter it builds, so later get calls, including those for
    // other fragments, return that same instance.
    this.editPolygonPresenterProvider =
    		DoubleCheck.provider(EditPolygonPresenter_Factory.create(pageProcessorProvider, pageFileStorageProvider,
            providesNavigatorProvider, provideBackgroundTaskSchedulerProvider, provideUiSchedulerProvider));
  }

  @Override
  public void inject(EditPolygonFragment fragment) {
    injectEditPolygonFragment(fragment);
  }

  /**
   * Returns the instance for chaining, although inject ignores the return value.
   */
  private EditPolygonFragment injectEditPolygonFragment(EditPolygonFragment instance) {
    EditPolygonFragment_MembersInjector.injectEditPolygonPresenter(
        instance, (EditPolygonPresenter) editPolygonPresenterProvider.get());
    return instance;
  }
}
