package net.syvodor.datamining;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterable of sequential N-grams of fixed length extracted from a collection of {@link CharSequence}s.
 */
public class NGrams implements Iterable<CharSequence> {

    /**
     * Always at least 1, because the constructor rejects smaller values.
     */
    final int n;
    final Collection<? extends CharSequence> strings;

    /**
     * @param n      N-gram length
     * @param string the string to extract N-grams from
     * @throws IllegalArgumentException if <code>n &lt; 1</code>
     */
    public NGrams(int n, CharSequence string) {
        this(n, Collections.singleton(string));
    }

    /**
     * @param n       N-gram length
     * @param strings a collection of strings
     * @throws IllegalArgumentException if <code>n &lt; 1</code>
     */
    public NGrams(int n, Collection<? extends CharSequence> strings) {
        if (n < 1)
            throw new IllegalArgumentException("n < 1: " + n);

        this.n = n;
        // The collection is stored, not copied. Iterators read whatever it holds when they start.
        this.strings = strings;
    }

    @Override
    public Iterator<CharSequence> iterator() {
        return new NGramIterator(this);
    }

    /**
     * Iterator of all n-grams in a collection of strings.
     */
    static class NGramIterator implements Iterator<CharSequence> {

        final NGrams ngrams;
        private Iterator<? extends CharSequence> iter;
        private CharSequence current;
        private int pos;
        private boolean hasNext;

        NGramIterator(NGrams ngrams) {
            this.ngrams = ngrams;
            this.pos = 0;
            this.hasNext = false;
            this.iter = ngrams.strings.iterator();
            // Moves to the first string long enough for one n-gram. If there is none, hasNext is
            // false from the start.
            this.advanceToNextString();
        }

        private void advanceToNextString() {
            hasNext = false;
            pos = 0;
            while (iter.hasNext()) {
                current = iter.next();
                // Strings shorter than n are skipped. An n-gram never spans two strings.
                if (currentHasNext()) {
                    hasNext = true;
                    break;
                }
            }
        }

        private boolean currentHasNext() {
            // Example: length 5 and n 3 give positions 0, 1 and 2. At position 3 only 2 chars
            // remain, so that string is done.
            return current.length() - pos >= ngrams.n;
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public CharSequence next() {
            if (!hasNext) {
                throw new NoSuchElementException("No more n-grams.");
            }

            CharSequence r = current.subSequence(pos, pos + ngrams.n);
            ++pos;

            // The iterator advances as soon as a string is used up, so hasNext is just a field
            // read.
            if (!currentHasNext()) {
                advanceToNextString();
            }

            return r;
        }

        @Override
        public void remove() {
            // Throws an Error, not an exception, so catch (Exception) does not catch it.
            throw new NoSuchMethodError("N-Gram iterators are immutable.");
        }
    }
}
