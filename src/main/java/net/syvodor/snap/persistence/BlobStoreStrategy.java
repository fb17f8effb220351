package net.syvodor.snap.persistence;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Where the blobs live: the OCR blobs folder and the language model file set through
 * GalleroSDKInitializer, else their defaults in the app's files folder. Nothing downloads them.
 */
public class BlobStoreStrategy {
    private final Application application;

    public BlobStoreStrategy(Application application) {
        this.application = application;
    }

    public File getOCRBlobsDirectory() {
        return new File(preferences().getString("GALLERO_SDK_OCR_BLOBS_PATH",
                new File(application.getFilesDir(), "ocr_blobs").getPath()));
    }

    public File getLanguageClassifierBlobFile() {
        return new File(preferences().getString("GALLERO_SDK_LANGUAGE_CLASSIFIER_BLOB_PATH",
                new File(application.getFilesDir(), "language_classifier_blob.bin").getPath()));
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
