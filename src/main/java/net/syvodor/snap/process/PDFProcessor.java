package net.syvodor.snap.process;

import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;

/**
 * Works on a PDF document once its file is written.
 */
public interface PDFProcessor {
    void processPDF(Document document, Page... pages) throws IOException;
}
