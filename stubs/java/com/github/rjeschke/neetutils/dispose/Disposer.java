// Stand-in for com.github.rjeschke.neetutils.dispose.Disposer, which no registry serves; written
// from ContourDetector's use.
package com.github.rjeschke.neetutils.dispose;

/** Frees an owner's resources through its disposable, once, however often dispose() is called. */
public class Disposer implements Disposable {
    private Disposable disposable;

    public Disposer(Object owner, Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public synchronized void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
