package net.syvodor.snap.persistence.cleanup;

import java.util.Collection;

/**
 * Names the documents and pages (by id) that nothing refers to any more and that may be removed.
 */
public interface UnreferencedSourcesProvider {
    Collection getUnreferencedDocuments();

    Collection getUnreferencedPages();
}
