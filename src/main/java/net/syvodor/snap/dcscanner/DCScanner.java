package net.syvodor.snap.dcscanner;

/**
 * The DC scanner, licensed as feature 16384.
 */
public interface DCScanner {
}
