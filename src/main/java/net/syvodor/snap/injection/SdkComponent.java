/*
 * Declares the parts an SDK user can get: the context and SapManager, page storage with its
 * settings and file storage, page and document processing, text recognition, cleanup, draft
 * extraction, blob access, three scanners, barcode detection and TIFF writing. Whether a call
 * returns a shared instance or a new one is up to the implementation.
 */
package net.syvodor.snap.injection;

import android.content.Context;

import io.gallero.sap.SapManager;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.tiffwriter.TIFFWriter;

import net.syvodor.snap.blob.BlobFactory;
import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.dcscanner.DCScanner;
import net.syvodor.snap.mrzscanner.MRZScanner;
import net.syvodor.snap.payformscanner.PayFormScanner;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.TextRecognition;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;

/**
 * The SDK's parts, wired from AppServices, SdkModule and AppModule.
 */
public interface SdkComponent {
    SapManager sapManager();

    Context provideContext();

    /**
     * In SdkComponentBuilder this is the same storage that providePageFileStorage is built on.
     */
    PageStorage providePageStorage();

    PageStorageSettings providePageStorageSettings();

    PageFileStorage providePageFileStorage();

    PageProcessor pageProcessor();

    /**
     * In SdkComponentBuilder each call builds a new processor around the shared stores.
     */
    DocumentProcessor documentProcessor();

    TextRecognition textRecognition();

    Cleaner cleaner();

    DocumentDraftExtractor documentDraftExtractor();

    PageFactory pageFactory();

    BlobManager blobManager();

    BlobFactory blobFactory();

    PayFormScanner payFormScanner();

    MRZScanner mrzScanner();

    DCScanner dcScanner();

    GalleroBarcodeDetector barcodeDetector();

    TIFFWriter tiffWriter();
}
