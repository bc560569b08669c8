// Stand-in for the platform library: orders Boolean values.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.compare;

import java.util.Comparator;

/**
 * Orders null before false before true.
 */
public final class BooleanComparator implements Comparator<Boolean> {

    public static final BooleanComparator INSTANCE = new BooleanComparator();

    private BooleanComparator() {
    }

    public int compare(Boolean a, Boolean b) {
        if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
        return Boolean.compare(a, b);
    }
}
