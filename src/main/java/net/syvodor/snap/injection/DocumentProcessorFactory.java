/*
 * Passes eight collaborators, unchanged and in the same order, to
 * AppModule.createDocumentProcessor, which hands them to DocumentProcessorProvider and returns
 * what createProcessor() builds. A null result throws NullPointerException. The class is abstract
 * with only this static method, so the caller must already hold every argument.
 */
package net.syvodor.snap.injection;

import android.content.res.Resources;

import dagger.internal.Preconditions;

import io.gallero.sap.SapManager;

import javax.inject.Provider;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.cleanup.Cleaner;
import net.syvodor.snap.process.DocumentPageProcessor;
import net.syvodor.snap.process.DocumentProcessor;
import net.syvodor.snap.process.ProcessStep;
import net.syvodor.snap.process.compose.ComposerFactory;
import net.syvodor.snap.util.bitmap.BitmapLruCache;

public abstract class DocumentProcessorFactory implements Provider<DocumentProcessor> {
    public static DocumentProcessor proxyProvideDocumentProcessor(
            AppModule instance,
            SapManager sapManager,
            DocumentStoreStrategy documentStore,
            Resources resources,
            BitmapLruCache bitmapCache,
            DocumentPageProcessor pageProcessor,
            ComposerFactory composerFactory,
            ProcessStep storeProcessor,
            Cleaner cleaner) {
        // The single ProcessStep argument becomes the storeProcessor. AppModule builds both a
        // store step and a draft step of that type, so the caller decides which one is passed in.
        return Preconditions.checkNotNull(
                instance.createDocumentProcessor(
                        sapManager,
                        documentStore,
                        resources,
                        bitmapCache,
                        pageProcessor,
                        composerFactory,
                        storeProcessor,
                        cleaner),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
