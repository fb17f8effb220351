package net.syvodor.snap.persistence;

import android.app.Application;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.util.FileUtils;

/**
 * Where the images of pages live: one folder a page in the same pages folder that the SDK's
 * PageFileStorage uses, so a page added there can be put into a document by its id.
 */
public class PageStoreStrategy {
    private static final String PAGES_FOLDER = "snapping_pages";

    private final Application application;

    public PageStoreStrategy(Application application) {
        this.application = application;
    }

    public File getPagesDir() throws IOException {
        final File dir = FileUtils.getExternalFilesDirOrShowError(application, PAGES_FOLDER);
        if (dir == null) {
            throw new IOException("No pages folder");
        }
        return dir;
    }

    /**
     * The file of one image of the page; the page's folder is created if missing.
     */
    public File getImageFile(String pageId, Page.ImageType imageType) throws IOException {
        final File pageDir = new File(getPagesDir(), pageId);
        org.apache.commons.io.FileUtils.forceMkdir(pageDir);
        return new File(pageDir, imageType.getFileName());
    }
}
