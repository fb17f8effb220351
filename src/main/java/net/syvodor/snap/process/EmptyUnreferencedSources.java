/*
 * Implements UnreferencedSources for the case where nothing should be cleaned; each call returns
 * an empty, immutable collection.
 */
package net.syvodor.snap.process;

import java.util.Collection;
import java.util.Collections;

/**
 * Reports no unreferenced sources.
 */
public class EmptyUnreferencedSources implements UnreferencedSources {
    @Override
    public Collection getUnreferenced() {
        return Collections.emptyList();
    }
}
