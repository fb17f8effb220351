package net.syvodor.snap.process.draft;

/**
 * Puts all pages into one draft.
 */
public class CombinedDocumentDraftExtractor implements DocumentDraftExtractor {
}
