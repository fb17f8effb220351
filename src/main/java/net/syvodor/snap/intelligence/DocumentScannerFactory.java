/*
 * Supplies a DocumentScanner built from the Context its provider returns. Every get or provide
 * call constructs a new scanner, and the static newDocumentScanner does the same without a factory
 * instance.
 */
package net.syvodor.snap.intelligence;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DocumentScannerFactory implements Provider {
  private final Provider contextProvider;

  public DocumentScannerFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  public DocumentScanner provide() {
    return newDocumentScanner(contextProvider);
  }

  public static DocumentScanner newDocumentScanner(Provider contextProvider) {
    // Fails with ClassCastException if the provider yields something other than a Context.
    return new DocumentScanner((Context) contextProvider.get());
  }

  public static DocumentScannerFactory create(Provider contextProvider) {
    return new DocumentScannerFactory(contextProvider);
  }
}
