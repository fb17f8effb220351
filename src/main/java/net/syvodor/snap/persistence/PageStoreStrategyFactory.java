/*
 * Provider-style factory that builds a PageStoreStrategy from the Application given by an injected
 * Provider. get, createPageStoreStrategy and the static providePageStoreStrategy all end in the
 * same constructor call, so each call yields a new instance; create only wraps the constructor.
 */
package net.syvodor.snap.persistence;

import android.app.Application;

import javax.inject.Provider;

public final class PageStoreStrategyFactory implements Provider {
  private final Provider<Application> applicationProvider;

  public PageStoreStrategyFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PageStoreStrategy get() {
    return createPageStoreStrategy();
  }

  public PageStoreStrategy createPageStoreStrategy() {
    return providePageStoreStrategy(applicationProvider);
  }

  public static PageStoreStrategy providePageStoreStrategy(Provider<Application> applicationProvider) {
    return new PageStoreStrategy(applicationProvider.get());
  }

  public static PageStoreStrategyFactory create(Provider<Application> applicationProvider) {
    return new PageStoreStrategyFactory(applicationProvider);
  }
}
