package net.syvodor.snap.intelligence;

import net.syvodor.snap.process.TextRecognition;

/**
 * The text recognition handed out without the intelligence feature: it recognizes nothing.
 */
public class StubTextRecognition implements TextRecognition {
}
