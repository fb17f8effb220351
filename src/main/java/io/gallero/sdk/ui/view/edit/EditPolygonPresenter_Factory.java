/*
 * Dagger factory that holds five providers and turns them into EditPolygonPresenter instances:
 * create() or the constructor stores the providers, and each get() asks every provider once and
 * passes the results on, with nothing cached here.
 */
package io.gallero.sdk.ui.view.edit;

import dagger.internal.Factory;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.ui.utils.navigator.Navigator;
import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Builds a new EditPolygonPresenter on every get(); the argument order is the constructor's.
 */
public final class EditPolygonPresenter_Factory implements Factory<EditPolygonPresenter> {
  private final Provider<PageProcessor> pageProcessorProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<Navigator> navigatorProvider;

  /**
   * Two providers share the Scheduler type, so only their position tells the background scheduler
   * from the UI one; swapping them compiles but hands the presenter the schedulers the other way
   * round.
   */
  private final Provider<Scheduler> backgroundTaskSchedulerProvider;

  private final Provider<Scheduler> uiSchedulerProvider;

  public EditPolygonPresenter_Factory(
      Provider<PageProcessor> pageProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    this.pageProcessorProvider = pageProcessorProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.navigatorProvider = navigatorProvider;
    this.backgroundTaskSchedulerProvider = backgroundTaskSchedulerProvider;
    this.uiSchedulerProvider = uiSchedulerProvider;
  }

  @Override
  public EditPolygonPresenter get() {
    // Providers are called in parameter order at every get(), so each presenter gets fresh values
    // unless a provider itself returns a shared instance.
    return new EditPolygonPresenter(
        pageProcessorProvider.get(),
        pageFileStorageProvider.get(),
        navigatorProvider.get(),
        backgroundTaskSchedulerProvider.get(),
        uiSchedulerProvider.get());
  }

  /**
   * Static counterpart of the constructor; it adds nothing but the call.
   */
  public static EditPolygonPresenter_Factory create(
      Provider<PageProcessor> pageProcessorProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<Navigator> navigatorProvider,
      Provider<Scheduler> backgroundTaskSchedulerProvider,
      Provider<Scheduler> uiSchedulerProvider) {
    return new EditPolygonPresenter_Factory(pageProcessorProvider, pageFileStorageProvider,
        navigatorProvider, backgroundTaskSchedulerProvider, uiSchedulerProvider);
  }
}
