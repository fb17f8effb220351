package net.syvodor.snap.entity;

/**
 * The kind of a document, as a classifier tells it.
 */
public enum DocumentType {
    UNKNOWN
}
