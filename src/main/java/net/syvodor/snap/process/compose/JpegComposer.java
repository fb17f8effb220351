/*
 * Produces a JPEG document from a single page by copying the page's combined image into the
 * document file. When the page is rotated, it decodes that copy, rotates it about its centre and
 * overwrites it as JPEG at quality 90. composeDocument enforces the one-page rule before
 * composeImage touches any file.
 */
package net.syvodor.snap.process.compose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.DocumentStoreStrategy;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.bitmap.BitmapUtils;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FileUtils;

/**
 * Composer for jpeg documents.
 */
public class JpegComposer implements Composer {
    private final Logger logger = LoggerProvider.getLogger();

    private final PageStoreStrategy pageStore;

    private final DocumentStoreStrategy documentStore;

    public JpegComposer(DocumentStoreStrategy documentStore, PageStoreStrategy pageStore) {
        this.documentStore = documentStore;
        this.pageStore = pageStore;
    }

    @Override
    public void composeDocument(Document document, Page... pages) throws IOException {
        if (pages.length != 1) {
            throw new IllegalArgumentException("Composer can only take 1 page");
        }
        composeImage(document, pages[0]);
    }

    private void composeImage(Document document, Page page) throws IOException {
        File combinedFile = pageStore.getImageFile(page.getId(), Page.ImageType.COMBINED);
        File documentFile = documentStore.getDocumentFile(document.getId(), document.getName());

        FileUtils.copyFile(combinedFile, documentFile);
        final int rotationScale = page.getRotationType().getDegrees();
        // Rotation 0 or 360 leaves the copied file untouched; any other angle, such as 90,
        // triggers the decode and rewrite below.
        if (rotationScale == 0 || rotationScale == 360) return;

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(documentFile.getPath());
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                Matrix rotationMatrix = new Matrix();
                // createBitmap with a rotating matrix sizes the output to the rotated bounds, so a
                // 3000x4000 image rotated by 90 is stored as 4000x3000.
                rotationMatrix.setRotate(rotationScale, width / 2, height / 2);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, rotationMatrix, true);
                // Recycling the source before compressing frees its pixels while the rotated copy
                // is written.
                bitmap.recycle();
                BitmapUtils.compress(rotatedBitmap, Bitmap.CompressFormat.JPEG, 90, documentFile);
                rotatedBitmap.recycle();
            } else {
                throw new IOException("Can't decode file into bitmap or path doesn't exist");
            }
        } catch (OutOfMemoryError | IOException oom) {
            logger.logException(oom);
            throw oom;
        }
    }
}
