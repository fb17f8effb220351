package net.syvodor.snap.process;

import java.util.Collection;

/**
 * Provides the collection of paths references to any unneeded source.
 */
public interface UnreferencedSources {
    /**
     * References to unneeded sources
     */
    Collection getUnreferenced();
}
