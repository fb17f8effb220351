package net.syvodor.datamining.util;

import java.util.HashSet;
import java.util.TreeSet;

/**
 * A set of int values, such as code points.
 */
public class HashSetInt {
    private final HashSet<Integer> values;

    public HashSetInt() {
        values = new HashSet<Integer>();
    }

    public HashSetInt(int capacity) {
        values = new HashSet<Integer>(Math.max(capacity, 0));
    }

    public boolean add(int value) {
        return values.add(value);
    }

    public boolean contains(int value) {
        return values.contains(value);
    }

    /**
     * The values in ascending order, each as the character it stands for.
     */
    public String valuesAsString() {
        final StringBuilder sb = new StringBuilder();
        for (int value : new TreeSet<Integer>(values))
            sb.appendCodePoint(value);
        return sb.toString();
    }
}
