package net.syvodor.snap.intelligence;

import android.content.Context;

/**
 * Scans documents for their text and kind.
 */
public class DocumentScanner {
    private final Context context;

    public DocumentScanner(Context context) {
        this.context = context;
    }
}
