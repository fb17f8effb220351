package net.syvodor.snap.intelligence;

/**
 * Marker type for language detection; it declares no methods to implement.
 */
public interface LanguageDetector {
}
