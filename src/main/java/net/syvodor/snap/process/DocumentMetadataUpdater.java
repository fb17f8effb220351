/*
 * Fills in a document's size and thumbnail location from the files the document store resolves for
 * its id and name. process simply delegates to updateMetadata, so the same update can run as a
 * pipeline step.
 */
package net.syvodor.snap.process;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.persistence.DocumentStoreStrategy;

/**
 * Process step for updating the meta information of the provided document.
 */
public class DocumentMetadataUpdater implements ProcessStep<Document> {
    private final DocumentStoreStrategy documentStore;

    public DocumentMetadataUpdater(DocumentStoreStrategy documentStore) {
        this.documentStore = documentStore;
    }

    @Override
    public void process(Document target) throws IOException {
        updateMetadata(target);
    }

    public void updateMetadata(Document document) throws IOException {
        String documentId = document.getId();
        String documentName = document.getName();

        File documentSource = documentStore.getDocumentFile(documentId, documentName);
        File thumbnailSource = documentStore.getThumbnailFile(documentId);

        // File.length gives 0 when the document file does not exist, so a missing file records
        // size 0 instead of failing.
        document.setSize(documentSource.length());
        document.setThumbnailUri(thumbnailSource.getPath());
    }
}
