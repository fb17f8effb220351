/*
 * Gives access to SDK services through one process-wide dependency component that the first
 * constructed instance builds. Every constructor funnels into the primary one, which builds the
 * component from the application context only when none exists yet, so later instances reuse it
 * whatever context they receive. Each accessor then asks that shared component for its service on
 * every call.
 */
package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context

import io.gallero.sdk.injection.SdkModule
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.PageProcessor
import io.gallero.tiffwriter.TIFFWriter

import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.dcscanner.DCScanner
import net.syvodor.snap.injection.AppModule
import net.syvodor.snap.injection.AppServices
import net.syvodor.snap.injection.SdkComponent
import net.syvodor.snap.injection.SdkComponentBuilder
import net.syvodor.snap.mrzscanner.MRZScanner
import net.syvodor.snap.payformscanner.PayFormScanner
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.process.DocumentProcessor
import net.syvodor.snap.process.TextRecognition
import net.syvodor.snap.process.draft.DocumentDraftExtractor

class GalleroSDK(context: Context) {

    companion object {
        // Shared component, built once for the whole process
        private var sdkComponent: SdkComponent? = null
    }

    /**
     * Exposes the companion's shared component. It is typed nullable but is always set once any
     * constructor has finished.
     */
    val sdkComponent: SdkComponent?
        get() {
            return GalleroSDK.sdkComponent
        }

    init {
        // Only the first construction in the process builds the component. A later instance given
        // a different context keeps the existing component.
        if (GalleroSDK.sdkComponent == null) {
            // Using the application context keeps the shared component from holding a short-lived
            // Activity or Service. The cast throws ClassCastException if applicationContext is not
            // an Application.
            val runtimeApplicationContext = context.applicationContext as Application
            GalleroSDK.sdkComponent = SdkComponentBuilder.builder()
                    .appServices(AppServices(runtimeApplicationContext))
                    .sdkModule(SdkModule(runtimeApplicationContext))
                    .appModule(AppModule())
                    .build()
        }

        // The result is discarded, so this only makes sure the sap manager is requested once
        // during construction.
        GalleroSDK.sdkComponent!!.sapManager()
    }

    /**
     * Each typed constructor only casts to Context and delegates, so all three share the primary
     * constructor's build-once logic.
     */
    constructor(activity: Activity) : this(activity as Context) {
    }

    constructor(application: Application) : this(application as Context) {
    }

    constructor(service: Service) : this(service as Context) {
    }

    val isLicenseActive: Boolean
        get() {
            // Nothing is cached here, so each read asks the sap manager for the current license
            // state.
            return GalleroSDK.sdkComponent!!.sapManager().isLicenseActive
        }

    val isLicenseValid: Boolean
        get() {
            return GalleroSDK.sdkComponent!!.sapManager().isLicenseActive
        }

    /**
     * Returns the same component call as pageFileStorage() below, so property and function give
     * the same result.
     */
    val pageFileStorage: PageFileStorage
        get() { return GalleroSDK.sdkComponent!!.providePageFileStorage() }

    public fun documentProcessor(): DocumentProcessor {
        return GalleroSDK.sdkComponent!!.documentProcessor()
    }

    fun pageProcessor(): PageProcessor {
        return GalleroSDK.sdkComponent!!.pageProcessor()
    }

    fun textRecognition(): TextRecognition {
        return GalleroSDK.sdkComponent!!.textRecognition()
    }

    fun cleaner(): Cleaner {
        return GalleroSDK.sdkComponent!!.cleaner()
    }

    fun documentDraftExtractor(): DocumentDraftExtractor {
        return GalleroSDK.sdkComponent!!.documentDraftExtractor()
    }

    fun pageFactory(): PageFactory {
        return GalleroSDK.sdkComponent!!.pageFactory()
    }

    fun blobManager(): BlobManager {
        return GalleroSDK.sdkComponent!!.blobManager()
    }

    fun blobFactory(): BlobFactory {
        return GalleroSDK.sdkComponent!!.blobFactory()
    }

    fun payFormScanner(): PayFormScanner {
        return GalleroSDK.sdkComponent!!.payFormScanner()
    }

    fun mrzScanner(): MRZScanner {
        return GalleroSDK.sdkComponent!!.mrzScanner()
    }

    fun dcScanner(): DCScanner {
        return GalleroSDK.sdkComponent!!.dcScanner()
    }

    fun barcodeDetector(): GalleroBarcodeDetector {
        return GalleroSDK.sdkComponent!!.barcodeDetector()
    }

    fun tiffWriter(): TIFFWriter {
        // The `!!` cannot fail after construction, because init has already set the shared
        // component.
        return GalleroSDK.sdkComponent!!.tiffWriter()

    }

    fun pageFileStorage(): PageFileStorage {
        return GalleroSDK.sdkComponent!!.providePageFileStorage()
    }
}
