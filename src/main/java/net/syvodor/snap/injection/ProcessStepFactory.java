/*
 * Static helper returning a ProcessStep from AppModule.createDraftProcessor and throwing
 * NullPointerException when that yields null; the abstract class holds no state.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.process.ProcessStep;

@SuppressWarnings("unchecked")
public abstract class ProcessStepFactory implements Provider {

  public static ProcessStep provideProcessStep(AppModule instance) {
    return Preconditions.checkNotNull(instance.createDraftProcessor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
