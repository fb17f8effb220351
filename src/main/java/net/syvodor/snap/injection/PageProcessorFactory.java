/*
 * Holds only a static helper that builds a PageProcessor through AppModule.createPageProcessor
 * from a Context and a PageFileStorage, throwing NullPointerException if the module yields null.
 * Being abstract, the class cannot itself be instantiated.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public abstract class PageProcessorFactory implements Provider {

  public static PageProcessor providePageProcessor(AppModule instance, Context context, PageFileStorage pageFileStorage) {
    return Preconditions.checkNotNull(instance.createPageProcessor(context, pageFileStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
