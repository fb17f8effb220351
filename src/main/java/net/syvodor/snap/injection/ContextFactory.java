/*
 * Supplies the Context from AppServices, which is the Application itself, through get(),
 * provideContext and proxyProvideContext, with a null check that throws NullPointerException. Both
 * barcode detector factories take a Provider<Context> of this kind.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  private final AppServices appServices;

  public ContextFactory(AppServices appServices) {
    this.appServices = appServices;
  }

  @Override
  public Context get() {
    return provideContext(appServices);
  }

  public static Context provideContext(AppServices instance) {
    return proxyProvideContext(instance);
  }

  public static ContextFactory create(AppServices appServices) {
    return new ContextFactory(appServices);
  }

  public static Context proxyProvideContext(AppServices instance) {
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
