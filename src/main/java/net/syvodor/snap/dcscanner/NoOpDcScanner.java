package net.syvodor.snap.dcscanner;

/**
 * The DC scanner handed out without its licence feature.
 */
public class NoOpDcScanner implements DCScanner {
}
