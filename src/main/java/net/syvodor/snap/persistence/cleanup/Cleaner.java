/*
 * Deletes, in turn, the page folders and the document folders whose ids the provider returns, then
 * every path that UnreferencedSources lists. Ids and paths arrive as raw objects and are turned
 * into strings before they are resolved.
 */
package net.syvodor.snap.persistence.cleanup;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.UnreferencedSources;

import org.apache.commons.io.FileUtils;

/**
 * Removes the pages and documents that the provider names, and the files of the unreferenced
 * sources.
 */
public class Cleaner {
    private final PageStoreStrategy pageStore;
    private final DocumentStoreStrategy documentStore;
    private final UnreferencedSourcesProvider unreferencedSourcesProvider;
    private final UnreferencedSources unreferencedSources;

    public Cleaner(PageStoreStrategy pageStore,
                   DocumentStoreStrategy documentStore,
                   UnreferencedSourcesProvider unreferencedSourcesProvider,
                   UnreferencedSources unreferencedSources) {
        this.pageStore = pageStore;
        this.documentStore = documentStore;
        this.unreferencedSourcesProvider = unreferencedSourcesProvider;
        this.unreferencedSources = unreferencedSources;
    }

    public void cleanUp() throws IOException {
        // deleteQuietly removes a file or a whole folder and swallows failures, so one entry that
        // cannot be deleted does not stop the rest; only an IOException from the stores ends the
        // pass early.
        for (Object pageId : unreferencedSourcesProvider.getUnreferencedPages()) {
            FileUtils.deleteQuietly(new File(pageStore.getPagesDir(), pageId.toString()));
        }
        for (Object documentId : unreferencedSourcesProvider.getUnreferencedDocuments()) {
            FileUtils.deleteQuietly(documentStore.getDocumentDir(documentId.toString()));
        }
        // These paths are used as given, not resolved against the page or document folder.
        for (Object path : unreferencedSources.getUnreferenced()) {
            FileUtils.deleteQuietly(new File(path.toString()));
        }
    }
}
