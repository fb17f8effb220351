package net.syvodor.snap.intelligence;

/**
 * The language detector handed out without the intelligence feature: it detects nothing.
 */
public class NoOpLanguageDetector implements LanguageDetector {
}
