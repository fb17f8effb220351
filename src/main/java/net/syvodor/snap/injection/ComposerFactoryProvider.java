/*
 * Offers one static method that passes both Lazy factories, in the same order, to
 * AppModule.createComposerFactory and throws NullPointerException on a null result. The class is
 * abstract, so it is never instantiated itself.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.process.compose.ComposerFactory;

public abstract class ComposerFactoryProvider implements Provider<ComposerFactory> {
  public static ComposerFactory proxyProvideComposerFactory(
      AppModule instance,
      SapManager sapManager,
      Lazy<ComposerFactory> bitmapTransformFactory,
      Lazy<ComposerFactory> transformFactoryLazy) {
    return Preconditions.checkNotNull(
        instance.createComposerFactory(sapManager, bitmapTransformFactory, transformFactoryLazy),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
