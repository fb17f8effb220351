/*
 * Factory contract that supplies a PageBitmapTransform on each createTransform call.
 */
package net.syvodor.snap.process.compose;

public interface PageBitmapTransformFactory {
    PageBitmapTransform createTransform();
}
