package net.syvodor.snap.intelligence;

import android.content.Context;

/**
 * The document intelligence handed out with the intelligence feature.
 */
public class DocumentScanner implements DocumentIntelligence {
    private final Context context;

    public DocumentScanner(Context context) {
        this.context = context;
    }
}
