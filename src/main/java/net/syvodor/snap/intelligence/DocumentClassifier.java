/*
 * Classifies document text into a DocumentType per language, with a support check and per-language
 * initialization.
 */
package net.syvodor.snap.intelligence;

import net.syvodor.snap.entity.DocumentType;
import net.syvodor.snap.entity.Language;

public interface DocumentClassifier {
    boolean isLanguageSupported(Language language);

    void initialize(Language language);

    DocumentType classifyDocument(Language language, String documentText);
}
