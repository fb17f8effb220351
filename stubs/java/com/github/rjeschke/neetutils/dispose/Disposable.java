// Stand-in for com.github.rjeschke.neetutils.dispose.Disposable, which no registry serves; written
// from ContourDetector's use.
package com.github.rjeschke.neetutils.dispose;

/** Something that holds resources to free. */
public interface Disposable {
    void dispose();
}
