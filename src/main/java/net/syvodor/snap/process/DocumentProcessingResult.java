package net.syvodor.snap.process;

import java.io.File;
import java.util.Collections;
import java.util.List;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Result of document process execution which consists of a result document, resulting
 * pages and a document source file.
 */
public class DocumentProcessingResult {
    private final Document document;
    private final List<Page> pages;
    private final File documentFile;

    /**
     * Pages must not be null. The stored list is a read-only view, so changes the caller makes to
     * the original list still show through it.
     */
    public DocumentProcessingResult(Document document, List<Page> pages, File documentFile) {
        this.document = document;
        this.pages = Collections.unmodifiableList(pages);
        this.documentFile = documentFile;
    }

    public Document getDocument() {
        return document;
    }

    public List<Page> getPages() {
        return pages;
    }

    public File getDocumentFile() {
        return documentFile;
    }
}
