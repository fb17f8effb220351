package net.syvodor.snap.process.draft;

/**
 * Makes a draft of each page.
 */
public class MultipleDocumentsDraftExtractor implements DocumentDraftExtractor {
}
