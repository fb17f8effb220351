/*
 * Static-only bridge to AppModule.createTextRecognition that passes the Lazy through unresolved.
 * The injected TextRecognition is therefore obtained only when feature 16 is on; otherwise a
 * StubTextRecognition is returned, and a null result throws.
 */
package net.syvodor.snap.injection;

import dagger.Lazy;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.process.TextRecognition;

public abstract class TextRecognitionFactory implements Provider<TextRecognition> {
  public static TextRecognition proxyProvideTextRecognition(
      AppModule instance, SapManager sapManager, Lazy<TextRecognition> textRecognition) {
    return Preconditions.checkNotNull(
        instance.createTextRecognition(sapManager, textRecognition),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
