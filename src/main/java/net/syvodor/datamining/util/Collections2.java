package net.syvodor.datamining.util;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class Collections2 {

    /**
     * Returns a comparator that orders in the reverse of the one given.
     */
    public static <T> Comparator<T> reverse(final Comparator<T> comparator) {
        return Collections.reverseOrder(comparator);
    }

    /**
     * Returns the elements of the collection as a new list sorted by the comparator; the
     * collection itself stays as it is.
     */
    public static <T> ImmutableList<T> sort(final Collection<T> elements, final Comparator<? super T> comparator) {
        final List<T> sorted = new ArrayList<T>(elements);
        Collections.sort(sorted, comparator);
        return ImmutableList.copyOf(sorted);
    }
}
