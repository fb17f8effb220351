/*
 * Builds the app's processing, scanning, intelligence and barcode objects for the provider classes
 * in this package, mostly as a new instance per call. Several methods choose between a real
 * implementation and a stub or no-op by asking SapManager whether a numbered feature is enabled.
 * Four public static fields, shared by every AppModule, replace default objects or pick the
 * barcode library; they are read when a create method runs, so they must be set before the
 * matching object is requested.
 */
package net.syvodor.snap.injection;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dagger.Lazy;

import io.gallero.sap.SapManager;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.tiffwriter.TIFFWriter;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.sap.SapManagerBuilder;
import net.syvodor.snap.camera.barcode.GalleroBarcodeDetector;
import net.syvodor.snap.dcscanner.BlobDcScanner;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.dcscanner.NoOpDcScanner;
import net.syvodor.snap.intelligence.DefaultIntelligence;
import net.syvodor.snap.intelligence.DocumentClassifier;
import net.syvodor.snap.intelligence.DocumentIntelligence;
import net.syvodor.snap.intelligence.LanguageDetector;
import net.syvodor.snap.intelligence.NoOpLanguageDetector;
import net.syvodor.snap.intelligence.StubDocumentClassifier;
import net.syvodor.snap.intelligence.StubTextRecognition;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.mrzscanner.BlobMrzScanner;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.mrzscanner.NoOpMrzScanner;
import net.syvodor.snap.payformscanner.EmptyPayFormScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.payformscanner.GalleroPayFormScanner;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.persistence.cleanup.BaseUnreferencedSourcesProvider;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider;
import net.syvodor.snap.process.DefaultPdfProcessor;
import net.syvodor.snap.process.DocumentMetadataUpdater;
import net.syvodor.snap.process.DocumentPageProcessor;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.DocumentProcessorProvider;
import net.syvodor.snap.process.EmptyUnreferencedSources;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.process.PageProcessedMarker;
import net.syvodor.snap.process.ProcessStep;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.UnreferencedSources;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.process.compose.ContourBitmapTransformFactory;
import net.syvodor.snap.process.compose.PageBitmapTransformFactory;
import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.CompositeDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

public class AppModule {

    /**
     * The caller gets only the PageBitmapTransformFactory interface, backed by a
     * ContourBitmapTransformFactory built from the detector, page store and resources.
     */
    public PageBitmapTransformFactory createPageBitmapTransformFactory(ContourDetector detector, PageStoreStrategy pageStore, Resources resources) {
        return new ContourBitmapTransformFactory(detector, pageStore, resources);
    }

    public ProcessStep createDraftProcessor() {
        return new PageProcessedMarker();
    }

    /**
     * The store step is a DocumentMetadataUpdater over the given store; StoreProcessorFactory
     * calls this and rejects a null result.
     */
    public ProcessStep createStoreProcessor(DocumentStoreStrategy documentStore) {
        return new DocumentMetadataUpdater(documentStore);
    }

    public PDFProcessor createPdfProcessor() {
        return new DefaultPdfProcessor();
    }

    public UnreferencedSources createUnreferencedSources() {
        return new EmptyUnreferencedSources();
    }

    /**
     * A non-null static unreferencedSourcesProvider wins and is returned as is, the same object on
     * every call, with pageStore ignored. Only while the field is null is a fresh
     * BaseUnreferencedSourcesProvider built over pageStore.
     */
    public UnreferencedSourcesProvider createUnreferencedSourcesProvider(PageStoreStrategy pageStore) {
        return unreferencedSourcesProvider == null
                ? new BaseUnreferencedSourcesProvider(pageStore)
                : unreferencedSourcesProvider;
    }

    /**
     * Uses the same override rule with the static draftExtractor. By default a
     * CompositeDraftExtractor is built from the combined extractor and then the multiple-documents
     * extractor.
     */
    public DocumentDraftExtractor createDraftExtractor(CombinedDocumentDraftExtractor combinedExtractor,
                                                       MultipleDocumentsDraftExtractor multipleDocumentsExtractor) {
        return draftExtractor == null
                ? new CompositeDraftExtractor(combinedExtractor, multipleDocumentsExtractor)
                : draftExtractor;
    }

    /**
     * SapManagerBuilder is given the Application and built at once, and SapManagerFactory calls
     * this on each of its get() calls.
     */
    public SapManager createSapManager(Application application) {
        return new SapManagerBuilder(application).build();
    }

    public DocumentProcessor createDocumentProcessor(SapManager sapManager, DocumentStoreStrategy documentStore,
                                          Resources resources, BitmapLruCache bitmapCache,
                                          DocumentPageProcessor pageProcessor,
                                          ComposerFactory composerFactory,
                                          ProcessStep storeProcessor,
                                          Cleaner cleaner) {

        // DocumentProcessorProvider only gathers the eight dependencies, and its createProcessor()
        // decides which concrete DocumentProcessor comes back.
        return new DocumentProcessorProvider(
                sapManager, documentStore, resources, bitmapCache, pageProcessor, composerFactory, storeProcessor, cleaner
        ).createProcessor();
    }

    public DocumentClassifier createDocumentClassifier() {
        return new StubDocumentClassifier();
    }

    public GalleroBarcodeDetector createBarcodeDetector(Context context) {
        // Play Services availability is checked first on every call, and the legacy type is read
        // only when that check reports SUCCESS. GoogleVision is used only when both hold, so with
        // the default ZXing type, or without Play Services, the ZXing detector is returned.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS &&
                legacyBarcodeDetectorType == net.syvodor.snap.camera.barcode.GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision) {
            return new net.syvodor.snap.camera.barcode.GoogleVisionBarcodeDetector(context);
        }
        return new net.syvodor.snap.camera.barcode.ZXingBarcodeDetector(context);
    }

    /**
     * Same rule as createBarcodeDetector, but it reads barcodeDetectorType and builds the
     * io.gallero.sdk classes.
     */
    public io.gallero.sdk.barcode.GalleroBarcodeDetector createSdkBarcodeDetector(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS &&
                barcodeDetectorType == io.gallero.sdk.barcode.GalleroBarcodeDetector.BarcodeDetectorType.GoogleVision) {
            return new io.gallero.sdk.barcode.GoogleVisionBarcodeDetector(context);
        }
        return new io.gallero.sdk.barcode.ZXingBarcodeDetector(context);
    }

    /**
     * The injected Lazy is resolved only on the enabled path, so no TextRecognition is obtained
     * from it when the stub is returned.
     */
    public TextRecognition createTextRecognition(SapManager sapManager, Lazy<TextRecognition> textRecognition) {
        return isIntelligenceEnabled() && sapManager.isFeatureEnabled(16) ? textRecognition.get() : new StubTextRecognition();
    }

    public ContourDetector createContourDetector() {
        return new ContourDetector();
    }

    /**
     * With intelligence and feature 16 on, the third argument transformFactoryLazy is used,
     * otherwise bitmapTransformFactory. Only the chosen Lazy has get() called on it.
     */
    public ComposerFactory createComposerFactory(SapManager sapManager, Lazy<ComposerFactory> bitmapTransformFactory,
                                                 Lazy<ComposerFactory> transformFactoryLazy) {
        return isIntelligenceEnabled() && sapManager.isFeatureEnabled(16) ? transformFactoryLazy.get() : bitmapTransformFactory.get();
    }

    /**
     * Uses the same gate as createTextRecognition; without feature 16 a new DefaultIntelligence
     * replaces the injected one.
     */
    public DocumentIntelligence createDocumentIntelligence(SapManager sapManager, Lazy<DocumentIntelligence> intelligence) {
        return isIntelligenceEnabled() && sapManager.isFeatureEnabled(16) ? intelligence.get() : new DefaultIntelligence();
    }

    /**
     * Uses the same gate, falling back to a NoOpLanguageDetector. LanguageDetectorProvider passes
     * in a Lazy around its provider, so the fallback never calls that provider.
     */
    public LanguageDetector createLanguageDetector(SapManager sapManager, Lazy<LanguageDetector> intelligence) {
        return isIntelligenceEnabled() && sapManager.isFeatureEnabled(16) ? intelligence.get() : new NoOpLanguageDetector();
    }

    public PayFormScanner createPayFormScanner(SapManager sapManager, BlobManager blobManager) {
       // Combines isBlobScannerEnabled with feature 1. The blobManager is handed only to the real
       // GalleroPayFormScanner.
       return isBlobScannerEnabled() && sapManager.isFeatureEnabled(1) ? new GalleroPayFormScanner(blobManager) : new EmptyPayFormScanner();
    }

    public MRZScanner createMrzScanner(SapManager sapManager, BlobManager blobManager) {
        return isBlobScannerEnabled() && sapManager.isFeatureEnabled(8192) ? new BlobMrzScanner(blobManager) : new NoOpMrzScanner();
    }

    public DCScanner createDcScanner(SapManager sapManager, BlobManager blobManager) {
        // Gated by isDcScannerEnabled and feature 16384. Each of the three scanner methods builds
        // a new object on every call.
        return isDcScannerEnabled() && sapManager.isFeatureEnabled(16384) ? new BlobDcScanner(blobManager) : new NoOpDcScanner();
    }

    public TIFFWriter createTiffWriter() { return new TIFFWriter(); }

    public PageProcessor createPageProcessor(Context context, PageFileStorage fileStorage) {
        return new PageProcessor(context, fileStorage);
    }

    /**
     * These three switches each return true, so in every gate only the SapManager feature check
     * can change the outcome.
     */
    private boolean isIntelligenceEnabled() { return true; }

    private boolean isBlobScannerEnabled() { return true; }

    private boolean isDcScannerEnabled() { return true; }

    /**
     * When non-null, this replaces the extractor that createDraftExtractor would build; null means
     * use the default.
     */
    public static DocumentDraftExtractor draftExtractor;
    /**
     * When non-null, createUnreferencedSourcesProvider returns this in place of a
     * BaseUnreferencedSourcesProvider.
     */
    public static UnreferencedSourcesProvider unreferencedSourcesProvider;

    /**
     * Read by createSdkBarcodeDetector. It defaults to ZXing, so Google Vision needs this set to
     * GoogleVision before the detector is requested.
     */
    public static io.gallero.sdk.barcode.GalleroBarcodeDetector.BarcodeDetectorType barcodeDetectorType =
            io.gallero.sdk.barcode.GalleroBarcodeDetector.BarcodeDetectorType.ZXing;
    /**
     * The counterpart read by createBarcodeDetector for the net.syvodor.snap.camera types, also
     * defaulting to ZXing.
     */
    public static net.syvodor.snap.camera.barcode.GalleroBarcodeDetector.BarcodeDetectorType legacyBarcodeDetectorType =
            net.syvodor.snap.camera.barcode.GalleroBarcodeDetector.BarcodeDetectorType.ZXing;
}
