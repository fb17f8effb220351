/*
 * Holds two comparable values so pairs can be sorted, hashed and compared element by element; of()
 * is the only way to build one from outside.
 */
package net.syvodor.datamining.util;

import com.google.common.base.Objects;

/**
 * An immutable pair, ordered by its first and then by its second element.
 */
public final class Pair<A extends Comparable<A>, B extends Comparable<B>> implements Comparable<Pair<A, B>> {
    public final A fst;
    public final B snd;

    private Pair(A fst, B snd) {
        this.fst = fst;
        this.snd = snd;
    }

    public static <A extends Comparable<A>, B extends Comparable<B>> Pair<A, B> of(A fst, B snd) {
        return new Pair<A, B>(fst, snd);
    }

    @Override
    public int compareTo(Pair<A, B> other) {
        // Compares the first elements and looks at the second only on a tie, e.g. (1, "b") < (2,
        // "a") and (1, "a") < (1, "b"); a null fst throws here.
        final int r = fst.compareTo(other.fst);
        return r != 0 ? r : snd.compareTo(other.snd);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair))
            return false;
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equal(fst, other.fst) && Objects.equal(snd, other.snd);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fst, snd);
    }

    @Override
    public String toString() {
        return "(" + fst + ", " + snd + ")";
    }
}
