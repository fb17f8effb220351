/*
 * Builds a PDF document file from page images without altering them, with one PDF page per page,
 * each sized from the page's combined image and rotation. composeDocument refuses a document whose
 * recorded size is already positive. It then calls writePages, writeDocumentFile and processPDF in
 * that order, so the PDF processor runs only after the document file has been written.
 */
package net.syvodor.snap.process.compose;

import android.graphics.Rect;
import android.graphics.RectF;

import crl.android.pdfwriter.PDFWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.PDFProcessor;
import net.syvodor.snap.util.bitmap.BitmapUtils;
import net.syvodor.snap.util.pdf.PdfUtils;

import org.apache.commons.io.IOUtils;

/**
 * Saves all the images into a pdf container without any improvements.
 */
public class SimpleComposer implements Composer {
    private final DocumentStoreStrategy documentStore;
    private final PageStoreStrategy pageStore;
    private final PDFProcessor pdfProcessor;

    public SimpleComposer(DocumentStoreStrategy documentStore,
                          PageStoreStrategy pageStore,
                          PDFProcessor pdfProcessor) {
        this.documentStore = documentStore;
        this.pageStore = pageStore;
        this.pdfProcessor = pdfProcessor;
    }

    @Override
    public void composeDocument(Document document, Page... pages) throws IOException {
        if (document.getSize() > 0)
            throw new IOException("Document already exists");
        PDFWriter pdfWriter = new PDFWriter();

        writePages(pdfWriter, pages);
        writeDocumentFile(document, pdfWriter);
        pdfProcessor.processPDF(document, pages);
    }

    private void writePages(PDFWriter pdfWriter, Page[] pages) throws IOException {
        // An empty pages array adds no pages but still sets the creator info and writes a file.
        for (Page page : pages) {
            File imgFile = pageStore.getImageFile(page.getId(), Page.ImageType.COMBINED);
            String imgPath = imgFile.getPath();
            Rect bitmapBounds = BitmapUtils.getBitmapBounds(imgPath);
            int angle = page.getRotationType().getDegrees();
            int width;
            int height;
            // For a quarter turn the page box is swapped: a 3000x4000 combined image rotated by 90
            // gives a 4000x3000 landscape box before fitting.
            if (angle == 90 || angle == 270) {
                width = bitmapBounds.height();
                height = bitmapBounds.width();
            } else {
                width = bitmapBounds.width();
                height = bitmapBounds.height();
            }
            RectF imageBounds = new RectF(0, 0, width, height);
            // The box is fitted to the default physical bounds from PdfUtils and truncated to
            // whole units for the PDF page size.
            RectF rect = PdfUtils.fitToPhysicalBounds(
                    imageBounds,
                    PdfUtils.defaultPhysicalBounds());
            int pageWidth = (int) rect.width();
            int pageHeight = (int) rect.height();
            pdfWriter.newPage(pageWidth, pageHeight);
            // The writer receives the page size, the negated rotation angle and the image path;
            // the JPEG is referenced by path and is not decoded into a bitmap here.
            pdfWriter.addJPGImageKeepRatio(pageWidth, pageHeight, -angle, imgPath);
        }
        pdfWriter.setDocumentInfo("/Creator (Gallero for Android)");
    }

    private void writeDocumentFile(Document document, PDFWriter pdfWriter) throws IOException {
        File docFile = documentStore.getDocumentFile(document.getId(), document.getName());
        OutputStream fileOutputStream = null;
        try {
            // Closing quietly in finally releases the file even when writing fails, and an
            // IOException from write or flush still propagates to the caller.
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(docFile));
            pdfWriter.write(fileOutputStream);
            fileOutputStream.flush();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }
}
