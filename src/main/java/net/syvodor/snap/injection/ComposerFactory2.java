package net.syvodor.snap.injection;

import android.content.res.Resources;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.compose.PageBitmapTransformFactory;

/**
 * Abstract and never instantiated here; it exists for its static method.
 */
@SuppressWarnings("unchecked")
public abstract class ComposerFactory2 implements Provider {

  public static PageBitmapTransformFactory provideComposer(AppModule instance, ContourDetector contourDetector,
      PageStoreStrategy pageStore, Resources resources) {
    // A null from createComposer raises NullPointerException.
    return Preconditions.checkNotNull(instance.createComposer(contourDetector, pageStore, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
