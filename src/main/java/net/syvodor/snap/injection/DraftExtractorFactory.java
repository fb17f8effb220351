/*
 * Abstract, static-only bridge that calls AppModule.createDraftExtractor and rejects null. When
 * the static AppModule.draftExtractor is set, both extractor arguments are ignored, yet the caller
 * must still supply them.
 */
package net.syvodor.snap.injection;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.syvodor.snap.process.draft.CombinedDocumentDraftExtractor;
import net.syvodor.snap.process.draft.DocumentDraftExtractor;
import net.syvodor.snap.process.draft.MultipleDocumentsDraftExtractor;

public abstract class DraftExtractorFactory implements Provider<DocumentDraftExtractor> {
  public static DocumentDraftExtractor proxyProvideDraftExtractor(
      AppModule instance,
      CombinedDocumentDraftExtractor combinedExtractor,
      MultipleDocumentsDraftExtractor multipleDocumentsExtractor) {
    return Preconditions.checkNotNull(
        instance.createDraftExtractor(combinedExtractor, multipleDocumentsExtractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
