package net.syvodor.snap.intelligence;

/**
 * Declares no methods; used as the type IntelligenceFactory2 provides.
 */
public interface DocumentIntelligence {
}
