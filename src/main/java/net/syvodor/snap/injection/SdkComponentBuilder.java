/*
 * The Builder checks its three inputs, and the constructor runs initialize once to build the
 * provider graph. After that, each accessor either reads a cached provider or calls a static
 * factory that asks the AppModule to build the part anew. Factories created in initialize receive
 * provider objects at that moment, so a provider must be assigned before any line that passes it
 * on. The raw Provider fields need casts wherever their values are used as specific types.
 */
package net.syvodor.snap.injection;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.injection.SdkModule;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.tiffwriter.TIFFWriter;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.intelligence.DocumentIntelligence;
import net.syvodor.snap.intelligence.DocumentScannerFactory;
import net.syvodor.snap.intelligence.DocumentStorage;
import net.syvodor.snap.intelligence.DocumentStorageFactory;
import net.syvodor.snap.intelligence.LanguageDetector;
import net.syvodor.snap.intelligence.LanguageDetectorFactory;
import net.syvodor.snap.intelligence.SimpleTextRecognition;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.persistence.BlobStoreStrategyFactory;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.DocumentStoreStrategyFactory;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategyFactory;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentPageProcessor;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.compose.BaseComposerFactoryProvider;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.JpegComposerProvider;
import net.syvodor.snap.process.compose.OcrComposer;
import net.syvodor.snap.process.compose.SimpleComposerProvider;
import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.device.DeviceUtils;

/**
 * SdkComponent wired by hand in the style of the generated components: the licence manager, the
 * stores, the page storage parts and the bitmap cache are single instances (DoubleCheck); every
 * other part is built on each call through the module factories.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class SdkComponentBuilder implements SdkComponent {
  // Copied from the builder and passed to every static factory, which asks it to create or choose
  // a part.
  private AppModule appModule;

  private Provider<Context> contextProvider;

  private Provider<Application> applicationProvider;

  private Provider<Resources> resourcesProvider;

  private Provider<SapManager> sapManagerProvider;

  private Provider<PageStoreStrategy> pageStoreProvider;

  private Provider<DocumentStoreStrategy> documentStoreProvider;

  private Provider<BlobStoreStrategy> blobStoreProvider;

  private Provider<PageStorage> pageStorageProvider;

  private Provider<PageStorageSettings> pageStorageSettingsProvider;

  private Provider<PageFileStorage> pageFileStorageProvider;

  private Provider<BitmapLruCache> bitmapCacheProvider;

  // Raw and not wrapped in DoubleCheck, so nothing is cached here. Its value is cast to
  // PDFProcessor in getSimpleTextRecognition.
  private Provider pdfProcessorProvider;

  // Typed, so create() can be called directly for OcrComposer and for text recognition.
  private SimpleComposerProvider simpleComposerProvider;

  private Provider jpegComposerProvider;

  private SdkComponentBuilder(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.appModule = builder.appModule;
    this.contextProvider = ContextFactory.create(builder.appServices);
    this.applicationProvider = ApplicationFactory.create(builder.appServices);
    this.resourcesProvider = ResourcesFactory.create(builder.appServices);
    // A local, because only the document store uses the preferences.
    final Provider<SharedPreferences> sharedPreferencesProvider = SharedPreferencesFactory.create(builder.appServices);
    // appModule must already be set, since this factory captures it now.
    this.sapManagerProvider = DoubleCheck.provider(SapManagerFactory.create(appModule, applicationProvider));
    this.pageStoreProvider = DoubleCheck.provider(PageStoreStrategyFactory.create(applicationProvider));
    this.documentStoreProvider = DoubleCheck.provider(DocumentStoreStrategyFactory.create(contextProvider, sharedPreferencesProvider));
    this.blobStoreProvider = DoubleCheck.provider(BlobStoreStrategyFactory.create(applicationProvider));
    final SdkModule sdkModule = builder.sdkModule;
    // The lambdas capture the local sdkModule. On first use, the file storage pulls in the
    // processor, which pulls in the storage and settings singletons, so all of them share one page
    // storage.
    this.pageStorageProvider = DoubleCheck.provider(() -> sdkModule.providePageStorage());
    this.pageStorageSettingsProvider = DoubleCheck.provider(() -> sdkModule.providePageStorageSettings());
    final Provider<PageStorageProcessor> pageStorageProcessorProvider = DoubleCheck.provider(
        () -> sdkModule.providePageStorageProcessor(pageStorageProvider.get(), pageStorageSettingsProvider.get()));
    this.pageFileStorageProvider = DoubleCheck.provider(
        () -> sdkModule.providePageFileStorage(pageStorageProcessorProvider.get(), pageStorageProvider.get()));
    // One eighth of the maximum heap. A 256 MiB heap gives 33554432.
    this.bitmapCacheProvider = DoubleCheck.provider(() -> new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8)));
    this.pdfProcessorProvider = PDFProcessorFactory.create(appModule);
    // The composers receive the store providers themselves, not their current values.
    this.simpleComposerProvider = SimpleComposerProvider.newProvider(documentStoreProvider, pageStoreProvider, pdfProcessorProvider);
    this.jpegComposerProvider = JpegComposerProvider.newProvider(documentStoreProvider, pageStoreProvider);
  }

  @Override
  public SapManager sapManager() {
    return sapManagerProvider.get();
  }

  @Override
  public Context provideContext() {
    return contextProvider.get();
  }

  @Override
  public PageStorage providePageStorage() {
    return pageStorageProvider.get();
  }

  @Override
  public PageStorageSettings providePageStorageSettings() {
    return pageStorageSettingsProvider.get();
  }

  @Override
  public PageFileStorage providePageFileStorage() {
    return pageFileStorageProvider.get();
  }

  @Override
  public PageProcessor pageProcessor() {
    // A new page processor on each call, over the shared page file storage.
    return PageProcessorFactory.providePageProcessor(appModule, contextProvider.get(), pageFileStorageProvider.get());
  }

  @Override
  public DocumentProcessor documentProcessor() {
    // The shared singletons plus a new page processor, composer factory, store processor and
    // cleaner on every call.
    return DocumentProcessorFactory.proxyProvideDocumentProcessor(
        appModule,
        sapManagerProvider.get(),
        documentStoreProvider.get(),
        resourcesProvider.get(),
        bitmapCacheProvider.get(),
        getDocumentPageProcessor(),
        getComposerFactory(),
        StoreProcessorFactory.proxyProvideStoreProcessor(appModule, documentStoreProvider.get()),
        cleaner());
  }

  private DocumentPageProcessor getDocumentPageProcessor() {
    // Both pageStoreProvider.get() calls return the same instance, because that provider is a
    // DoubleCheck.
    return new DocumentPageProcessor(
        PageBitmapTransformFactoryProvider.providePageBitmapTransformFactory(
            appModule,
            ContourDetectorFactory.proxyProvideContourDetector(appModule),
            pageStoreProvider.get(),
            resourcesProvider.get()),
        pageStoreProvider.get(),
        ProcessStepFactory.provideProcessStep(appModule));
  }

  /**
   * Without feature 16 the base factory (PDF or JPEG) composes; with it the default factory, which
   * also picks the OCR composer.
   */
  private ComposerFactory getComposerFactory() {
    // Each OCR composer wraps a new simple composer.
    final Provider ocrComposerProvider = () -> new OcrComposer(simpleComposerProvider.create());
    // Both factories are lazy, so only the one the module picks is built, and at most once for
    // each Lazy. The module receives the SapManager to make its choice.
    return ComposerFactoryProvider.proxyProvideComposerFactory(
        appModule,
        sapManagerProvider.get(),
        DoubleCheck.lazy(BaseComposerFactoryProvider.newProvider(simpleComposerProvider, jpegComposerProvider)),
        DoubleCheck.lazy(net.syvodor.snap.process.compose.ComposerFactoryProvider.newProvider(
            () -> new DeviceUtils(contextProvider.get()), ocrComposerProvider, simpleComposerProvider, jpegComposerProvider)));
  }

  @Override
  public TextRecognition textRecognition() {
    // The method reference defers building: the full text recognition is built only if the module
    // reads the Lazy, and each call to textRecognition gets a new Lazy.
    return TextRecognitionFactory.proxyProvideTextRecognition(
        appModule, sapManagerProvider.get(), DoubleCheck.lazy(this::getSimpleTextRecognition));
  }

  private TextRecognition getSimpleTextRecognition() {
    return new SimpleTextRecognition(
        sapManagerProvider.get(),
        blobManager(),
        (DocumentIntelligence) DocumentIntelligenceFactory.create(appModule, sapManagerProvider, DocumentScannerFactory.create(contextProvider)).get(),
        LanguageDetectorProvider.create(appModule, sapManagerProvider, (Provider<LanguageDetector>) LanguageDetectorFactory.create(this::blobFactory)).get(),
        (PDFProcessor) pdfProcessorProvider.get(),
        (DocumentStorage) DocumentStorageFactory.create(contextProvider, documentStoreProvider, pageStoreProvider, blobStoreProvider).get(),
        documentStoreProvider.get(),
        simpleComposerProvider.create(),
        blobStoreProvider.get(),
        pageStoreProvider.get());
  }

  @Override
  public Cleaner cleaner() {
    // documentProcessor calls this too, so each document processor gets its own cleaner over the
    // shared stores.
    return new Cleaner(
        pageStoreProvider.get(),
        documentStoreProvider.get(),
        UnreferencedSourcesProviderFactory.proxyProvideUnreferencedSourcesProvider(appModule, pageStoreProvider.get()),
        UnreferencedSourcesFactory.provideUnreferencedSources(appModule));
  }

  @Override
  public DocumentDraftExtractor documentDraftExtractor() {
    // Both extractors are built on every call; the module decides what to return from them.
    return DraftExtractorFactory.proxyProvideDraftExtractor(
        appModule, new CombinedDocumentDraftExtractor(), new MultipleDocumentsDraftExtractor());
  }

  @Override
  public PageFactory pageFactory() {
    return new PageFactory();
  }

  @Override
  public BlobManager blobManager() {
    // A new manager on each call over the shared blob store, so each scanner gets its own.
    return new BlobManager(blobStoreProvider.get());
  }

  @Override
  public BlobFactory blobFactory() {
    return new BlobFactory(blobStoreProvider.get());
  }

  @Override
  public PayFormScanner payFormScanner() {
    // The module receives the SapManager to decide which scanner to return; the MRZ and DC
    // scanners below follow the same pattern.
    return PayFormScannerFactory.providePayFormScanner(appModule, sapManagerProvider.get(), blobManager());
  }

  @Override
  public MRZScanner mrzScanner() {
    return MRZScannerFactory.provideMRZScanner(appModule, sapManagerProvider.get(), blobManager());
  }

  @Override
  public DCScanner dcScanner() {
    return DCScannerFactory.proxyProvideDcScanner(appModule, sapManagerProvider.get(), blobManager());
  }

  @Override
  public GalleroBarcodeDetector barcodeDetector() {
    return BarcodeDetectorFactory.proxyProvideBarcodeDetector(appModule, contextProvider.get());
  }

  @Override
  public TIFFWriter tiffWriter() {
    return TiffWriterFactory.proxyProvideTiffWriter(appModule);
  }

  /**
   * All three modules are required; build() fails with IllegalStateException naming the first one
   * missing.
   */
  public static final class Builder {
    private AppServices appServices;

    private SdkModule sdkModule;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * The checks run in this order, and each message uses the missing type's canonical name.
     */
    public SdkComponent build() {
      if (appServices == null) {
        throw new IllegalStateException(AppServices.class.getCanonicalName() + " must be set");
      }
      if (sdkModule == null) {
        throw new IllegalStateException(SdkModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // initialize copies or captures everything it needs, so the component keeps no reference to
      // the builder.
      return new SdkComponentBuilder(this);
    }

    public Builder appServices(AppServices appServices) {
      // A null argument fails here with NullPointerException, so build's checks catch only setters
      // that were never called.
      this.appServices = Preconditions.checkNotNull(appServices);
      return this;
    }

    public Builder sdkModule(SdkModule sdkModule) {
      this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
