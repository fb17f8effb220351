/*
 * Turns a document id into its folder under the documents folder of the app's external files, and
 * a document name into a file inside that folder. Only the file and thumbnail getters create the
 * folder; getDocumentDir just names it, so a caller that only deletes or tests the folder leaves
 * nothing new behind.
 */
package net.syvodor.snap.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import net.syvodor.snap.util.FileUtils;

/**
 * Where documents live: one folder a document, holding the document file and its thumbnail.
 */
public class DocumentStoreStrategy {
    private static final String DOCUMENTS_FOLDER = "documents";

    private final Context context;
    private final SharedPreferences preferences;

    public DocumentStoreStrategy(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * The document's folder; created with its file or thumbnail.
     */
    public File getDocumentDir(String documentId) throws IOException {
        final File dir = FileUtils.getExternalFilesDirOrShowError(context, DOCUMENTS_FOLDER);
        // A null base folder becomes an IOException, so no path is ever built on a folder that
        // could not be had.
        if (dir == null) {
            throw new IOException("No documents folder");
        }
        return new File(dir, documentId);
    }

    public File getDocumentFile(String documentId, String documentName) throws IOException {
        return new File(createdDocumentDir(documentId), documentName);
    }

    public File getThumbnailFile(String documentId) throws IOException {
        return new File(createdDocumentDir(documentId), "thumbnail.jpg");
    }

    private File createdDocumentDir(String documentId) throws IOException {
        final File dir = getDocumentDir(documentId);
        // forceMkdir also creates missing parents and throws IOException when the folder cannot be
        // made.
        org.apache.commons.io.FileUtils.forceMkdir(dir);
        return dir;
    }
}
