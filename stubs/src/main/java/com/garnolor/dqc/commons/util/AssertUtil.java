// Stand-in for the platform library: run-time checks of conditions a caller relies on.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

import java.util.Objects;

/**
 * Checks that throw an {@link IllegalStateException} carrying the given message when they fail.
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    /** Fails when obj is null. */
    public static void assertNotNull(Object obj, String message) {
        if (obj == null) throw new IllegalStateException(message);
    }

    /** Fails unless expected and actual are equal (two nulls are equal). */
    public static void assertEquals(Object expected, Object actual, String message) {
        if (!Objects.equals(expected, actual)) {
            throw new IllegalStateException(
                    message + ": expected <" + expected + "> but was <" + actual + ">");
        }
    }
}
