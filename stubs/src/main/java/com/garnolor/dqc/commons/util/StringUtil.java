// Stand-in for the platform library: string helpers.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

/**
 * Helpers for strings.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Returns s unchanged when it has at most maxLen characters; otherwise cuts it so that, with
     * suffix appended, the result is maxLen characters long. A suffix longer than maxLen is left
     * out and s is only cut. Null gives null.
     */
    public static String maybeTruncate(String s, int maxLen, String suffix) {
        if (s == null || s.length() <= maxLen) return s;
        String end = suffix == null ? "" : suffix;
        if (end.length() > maxLen) return s.substring(0, maxLen);
        return s.substring(0, maxLen - end.length()) + end;
    }

    /** Trims s; null, or nothing left after trimming, gives null. */
    public static String trimToNull(String s) {
        if (s == null) return null;
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }
}
