package com.garnolor.profiling.results.model;

/**
 * Enum for "something by units"
 *
 */
public enum RangeIntervalUnit {
    /**
     * Ordered from smallest to largest unit, which is also the ordinal order.
     */
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    MONTHS,
    YEARS
}
