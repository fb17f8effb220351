package net.syvodor.snap.process.draft;

/**
 * Turns scanned pages into document drafts; an app may set its own through
 * GalleroSDKInitializer.documentDraftExtractor.
 */
public interface DocumentDraftExtractor {
}
