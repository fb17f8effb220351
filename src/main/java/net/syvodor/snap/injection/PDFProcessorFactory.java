/*
 * Supplies a PDFProcessor by calling AppModule.createPdfProcessor with no other inputs. provide
 * and the static provideFromModule both end in provideProcessor, which throws NullPointerException
 * if the module returns null.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.process.PDFProcessor;

@SuppressWarnings("unchecked")
public final class PDFProcessorFactory implements Provider{
  /**
   * The module is kept so that every get call asks it again instead of caching a result here.
   */
  private final AppModule module;

  public PDFProcessorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provide();
  }

  public PDFProcessor provide() {
    return provideFromModule(module);
  }

  public static PDFProcessor provideFromModule(AppModule instance) {
    return provideProcessor(instance);
  }

  public static PDFProcessorFactory create(AppModule module) {
    return new PDFProcessorFactory(module);
  }

  public static PDFProcessor provideProcessor(AppModule instance) {
    return Preconditions.checkNotNull(instance.createPdfProcessor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
