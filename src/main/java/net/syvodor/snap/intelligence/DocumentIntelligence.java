package net.syvodor.snap.intelligence;

/**
 * Declares no methods; used as the type DocumentIntelligenceFactory provides.
 */
public interface DocumentIntelligence {
}
