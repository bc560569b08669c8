// Stand-in for the platform library: number helpers.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

/**
 * Helpers for numbers.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The number of decimal digits a double needs so that any value reads back as the same double:
     * 17 for the 53-bit significand of IEEE 754 double precision.
     */
    public static int getDoubleScale() {
        // ulp(1.0) is 2^-52, so the significand has 52 stored bits plus the implicit one.
        int significandBits = 1 - Math.getExponent(Math.ulp(1.0));
        return (int) Math.ceil(significandBits * Math.log10(2)) + 1;
    }
}
