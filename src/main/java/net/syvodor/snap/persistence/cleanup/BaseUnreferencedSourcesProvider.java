/*
 * Lists candidate page sources for cleanup by reporting every entry name in the page store's pages
 * directory as unreferenced; documents are never reported. Any failure while listing yields an
 * empty collection, and I/O errors are also logged.
 */
package net.syvodor.snap.persistence.cleanup;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class BaseUnreferencedSourcesProvider implements UnreferencedSourcesProvider {
    private final Logger logger = LoggerProvider.getLogger();

    private final PageStoreStrategy pageStore;

    public BaseUnreferencedSourcesProvider(PageStoreStrategy pageStore) {
        this.pageStore = pageStore;
    }

    @Override
    public Collection getUnreferencedDocuments() {
        return Collections.emptyList();
    }

    @Override
    public Collection getUnreferencedPages() {
        try {
            // File.list returns bare entry names rather than full paths, and returns null when the
            // directory is missing or is not a directory; the null case maps to an empty list.
            final String[] children = pageStore.getPagesDir().list();
            return children != null ? Arrays.asList(children) : Collections.emptyList();
        } catch (IOException e) {
            logger.logException(e);
        } catch (Throwable e) {
            //any other failure yields no unreferenced pages
            return Collections.emptyList();
        }
        return Collections.emptyList();
    }
}
