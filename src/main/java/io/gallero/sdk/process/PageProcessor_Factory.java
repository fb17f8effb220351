/*
 * Implements Dagger's Factory for PageProcessor by pulling a Context and a PageFileStorage from
 * its providers on each get(). It passes them to the constructor in that order.
 */
package io.gallero.sdk.process;

import android.content.Context;

import dagger.internal.Factory;

import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

/**
 * Builds a new PageProcessor on every get(), from what the two providers give then.
 */
public final class PageProcessor_Factory implements Factory<PageProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  public PageProcessor_Factory(
      Provider<Context> contextProvider, Provider<PageFileStorage> pageFileStorageProvider) {
    this.contextProvider = contextProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
  }

  @Override
  public PageProcessor get() {
    // Whether repeated calls share the same context or storage depends only on what those two
    // providers return.
    return new PageProcessor(contextProvider.get(), pageFileStorageProvider.get());
  }

  public static PageProcessor_Factory create(
      Provider<Context> contextProvider, Provider<PageFileStorage> pageFileStorageProvider) {
    return new PageProcessor_Factory(contextProvider, pageFileStorageProvider);
  }
}
