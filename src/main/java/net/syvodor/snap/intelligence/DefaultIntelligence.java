/*
 * A DocumentIntelligence with no behaviour, since that interface declares no methods.
 */
package net.syvodor.snap.intelligence;

public class DefaultIntelligence implements DocumentIntelligence {
}
