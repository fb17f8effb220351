package net.syvodor.snap.entity;

/**
 * Whether a document waits for text recognition: always, only while the device is charging, or
 * as soon as possible.
 */
public enum OcrStatus {
    PENDING,
    PENDING_FORCED,
    PENDING_ON_CHARGER
}
