/*
 * Abstract holder of one static method that builds a new ContourDetector through
 * AppModule.createContourDetector and throws NullPointerException if none comes back.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.lib.detector.ContourDetector;

public abstract class ContourDetectorFactory implements Provider<ContourDetector> {
  public static ContourDetector proxyProvideContourDetector(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.createContourDetector(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
