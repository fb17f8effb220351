// Stand-in for com.github.rjeschke.neetutils.CodePointIterator, which no registry serves; written
// from CNormalizer's calls.
package com.github.rjeschke.neetutils;

/**
 * Walks the code points of a string; get(offset) looks up to lookBehind back and lookAhead ahead of
 * the current one, and any position outside the string reads as -1.
 */
public class CodePointIterator {
    private final int[] codePoints;
    private final int lookBehind;
    private final int lookAhead;
    private int position;

    public CodePointIterator(String string, int lookBehind, int lookAhead) {
        this.codePoints = string.codePoints().toArray();
        this.lookBehind = lookBehind;
        this.lookAhead = lookAhead;
    }

    public int getCurrent() {
        return get(0);
    }

    public int get(int offset) {
        if (offset < -lookBehind || offset > lookAhead)
            throw new IndexOutOfBoundsException("Offset " + offset + " outside -" + lookBehind + "..+" + lookAhead);
        final int index = position + offset;
        return index >= 0 && index < codePoints.length ? codePoints[index] : -1;
    }

    public void advance() {
        advance(1);
    }

    public void advance(int n) {
        position = Math.min(position + n, codePoints.length);
    }
}
