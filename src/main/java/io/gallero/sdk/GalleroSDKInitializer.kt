package io.gallero.sdk

import android.app.Application
import android.preference.PreferenceManager
import android.util.Log

import io.gallero.sdk.injection.SdkModule
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.persistence.PageStorageSettings

import net.syvodor.snap.sap.SapInitializer
import net.syvodor.snap.injection.AppModule
import net.syvodor.snap.persistence.cleanup.UnreferencedSourcesProvider
import net.syvodor.snap.process.draft.DocumentDraftExtractor
import net.syvodor.snap.util.log.DebugLog
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider
import net.syvodor.snap.util.log.StubLogger

/**
 * Encapsulates initialization configuration.
 */
public class GalleroSDKInitializer {

    /**
     * Process-wide flag. It becomes true only at the end of initialize and is never reset here.
     */
    companion object {

        /**
         * Exposed to Java as a static field.
         */
        @JvmField
        internal var initialized = false

        @JvmStatic
        fun isInitialized(): Boolean {
            return initialized
        }

    }

    protected var useLog: Boolean = false
    protected var logger: Logger? = null

    /**
     * Enables logging
     */
    public fun withLogging(useLog: Boolean): GalleroSDKInitializer {
        // The warning is logged every time logging is enabled, whatever the build type.
        if (useLog) {
            Log.w("Gallero SDK", "Logging enabled in non-debug build, consider switching it off")
        }
        this.useLog = useLog
        // Disabling installs a StubLogger, which initialize prefers over useLog. Enabling drops
        // a StubLogger and leaves any other logger in place. Between this and logger(), the later
        // call decides.
        if (!useLog) {
            logger = StubLogger()
        } else if (logger is StubLogger) {
            logger = null
        }

        return this
    }

    /**
     * Sets the license key
     */
    public fun license(application: Application, license: String): GalleroSDKInitializer {
        // Stored under a fixed key in the default shared preferences, so it persists across
        // restarts until overwritten. apply() writes in the background.
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit().putString("GALLERO_SDK_LICENSE_KEY", license).apply()
        return this
    }

    /**
     * Sets path to OCR blobs
     */
    public fun ocrBlobsPath(application: Application, ocrBlobsPath: String): GalleroSDKInitializer {
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit().putString("GALLERO_SDK_OCR_BLOBS_PATH", ocrBlobsPath).apply()
        return this
    }

    /**
     * Sets path to language classifier blob
     */
    public fun languageClassifierBlobPath(application: Application, languageClassifierBlobPath: String): GalleroSDKInitializer {
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit().putString("GALLERO_SDK_LANGUAGE_CLASSIFIER_BLOB_PATH", languageClassifierBlobPath).apply()
        return this
    }

    /**
     * Initializes Gallero SDK.
     */
    public fun initialize(application: Application) {
        // initialize track logger
        val trackLogger = logger ?: if (useLog) DebugLog(application) else StubLogger()
        // A logger set explicitly or by withLogging(false) wins. Otherwise useLog chooses between
        // DebugLog and StubLogger. It is installed first so the license message below goes to it.
        LoggerProvider.setLogger(trackLogger)

        // initialize Sap
        SapInitializer.init(application)

        // Read only after SapInitializer.init has run.
        val isLicenseActive = SapInitializer.sapManager().isLicenseActive

        LoggerProvider.getLogger().i("GalleroSDKInitializer", "GalleroSDK license is ${if(isLicenseActive) "valid." else "not valid or expired." }")

        // If anything above throws, the flag stays false.
        initialized = true

    }

    /**
     * Sets a custom extractor for document drafts which will be used by SDK instead of default gallero extractor
     */
    public fun documentDraftExtractor(extractor: DocumentDraftExtractor): GalleroSDKInitializer {
        // Stored statically on AppModule, so the setting applies process-wide, not just to this
        // initializer.
        AppModule.draftExtractor = extractor
        return this
    }

    /**
     * Sets a custom unreferenced sources provider that will be used by SDK.
     */
    public fun unreferencedSourcesProvider(provider: UnreferencedSourcesProvider): GalleroSDKInitializer {
        AppModule.unreferencedSourcesProvider = provider
        return this
    }

    /**
     * Sets the logger to track SDK's notices
     */
    public fun logger(logger: Logger): GalleroSDKInitializer {
        this.logger = logger
        return this
    }

    /**
     * Sets the barcode detector type used by the SDK
     */
    public fun useBarcodeDetector(barcodeDetector: GalleroBarcodeDetector.BarcodeDetectorType):
            GalleroSDKInitializer {
        AppModule.barcodeDetectorType = barcodeDetector
        return this
    }

    /**
     * Sets custom page storage settings.
     */
    public fun usePageStorageSettings(pageStorageSettings: PageStorageSettings):
            GalleroSDKInitializer {
        // Stored statically on SdkModule, so the settings apply process-wide.
        SdkModule.setPageStorageSettings(pageStorageSettings)
        return this
    }
}
