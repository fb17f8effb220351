/*
 * Declares an empty interface that has no methods to implement.
 */
package net.syvodor.snap.lib.detector;

public interface CameraDetectorListener {
}
