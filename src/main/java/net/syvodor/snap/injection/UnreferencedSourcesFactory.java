/*
 * Static-only holder producing UnreferencedSources from AppModule. The abstract class keeps no
 * state and cannot itself be instantiated, so callers use provideUnreferencedSources directly.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.process.UnreferencedSources;

@SuppressWarnings("unchecked")
public abstract class UnreferencedSourcesFactory implements Provider {

  public static UnreferencedSources provideUnreferencedSources(AppModule instance) {
    // Backed by createUnreferencedSources; a null result raises NullPointerException.
    return Preconditions.checkNotNull(instance.createUnreferencedSources(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
