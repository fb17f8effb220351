/*
 * Static-only bridge that returns a new TIFFWriter from AppModule.createTiffWriter and throws
 * NullPointerException if the module returns null.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Provider;

public abstract class TiffWriterFactory implements Provider<TIFFWriter> {
  public static TIFFWriter proxyProvideTiffWriter(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.createTiffWriter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
