package com.garnolor.profiling.results.model;

/**
 * Interface for formatting result values and percentages.
 *
 */
public interface IResultFormatter {
    String format(Object value, StatResultType resultType);

    /**
     * Takes a percent already scaled to 0-100, as FrequencyItem.getPercentage returns it.
     */
    String formatPercents(double out);
}
