// Stand-in for the result type of the maker's native MRZ recognition engine.
package io.gallero.mrzscanner.model;

import java.io.Serializable;

public class MRZRecognitionResult implements Serializable {
    public final boolean recognitionSuccessful;

    public MRZRecognitionResult(boolean recognitionSuccessful) {
        this.recognitionSuccessful = recognitionSuccessful;
    }
}
