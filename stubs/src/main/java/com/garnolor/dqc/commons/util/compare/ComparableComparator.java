// Stand-in for the platform library: orders Comparable values by their natural order.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.compare;

import java.util.Comparator;

/**
 * Orders values by {@link Comparable#compareTo}, with null first. Comparing a value that is not
 * Comparable with the other throws a ClassCastException.
 */
public final class ComparableComparator implements Comparator<Object> {

    public static final ComparableComparator INSTANCE = new ComparableComparator();

    private ComparableComparator() {
    }

    @SuppressWarnings("unchecked")
    public int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        return ((Comparable<Object>) a).compareTo(b);
    }
}
