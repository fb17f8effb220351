package net.syvodor.snap.process;

/**
 * Recognizes the text of documents.
 */
public interface TextRecognition {
}
