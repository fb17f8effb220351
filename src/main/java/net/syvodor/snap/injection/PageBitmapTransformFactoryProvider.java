/*
 * Asks the AppModule for the factory that turns page bitmaps, passing it the contour detector, the
 * page store and the resources. SdkComponentBuilder calls this each time it builds a
 * DocumentPageProcessor.
 */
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
public abstract class PageBitmapTransformFactoryProvider implements Provider {

  /**
   * The module is asked again on every call; whether the result is shared is up to the module.
   */
  public static PageBitmapTransformFactory providePageBitmapTransformFactory(AppModule instance, ContourDetector contourDetector,
      PageStoreStrategy pageStore, Resources resources) {
    // A null from createPageBitmapTransformFactory raises NullPointerException.
    return Preconditions.checkNotNull(instance.createPageBitmapTransformFactory(contourDetector, pageStore, resources),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
