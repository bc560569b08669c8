/*
 * Holds an int threshold and six long counters for one target column, covering dependent and
 * violating values and records, null cases included. Each field is set only through its setter,
 * with no checks. A field that is never set keeps its starting value, which is 0 for most and -1
 * for dependentNullValues and violateValues.
 */
package com.garnolor.profiling.results.bean;

public class DependencyTargetBean extends AbstractColumnBean {

    private int threshold;

    private long dependentValues;

    private long dependentRecords;

    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from a real
     * count of zero. dependentNullRecords next to it starts at 0.
     */
    private long dependentNullValues = -1;

    private long dependentNullRecords;

    /**
     * Also starts at -1, while violateRecords starts at 0, so among the violation counters only
     * the value count carries this marker.
     */
    private long violateValues = -1;

    private long violateRecords;

    public int getThreshold() {
        return this.threshold;
    }

    public void setThreshold(final int threshold) {
        this.threshold = threshold;
    }

    public long getDependentValues() {
        return this.dependentValues;
    }

    public void setDependentValues(final long depValues) {
        this.dependentValues = depValues;
    }

    public long getDependentRecords() {
        return this.dependentRecords;
    }

    public void setDependentRecords(final long depRecords) {
        this.dependentRecords = depRecords;
    }

    public long getDependentNullValues() {
        return this.dependentNullValues;
    }

    public void setDependentNullValues(final long dependentNullValues) {
        this.dependentNullValues = dependentNullValues;
    }

    public long getDependentNullRecords() {
        return this.dependentNullRecords;
    }

    public void setDependentNullRecords(final long dependentNullRecords) {
        this.dependentNullRecords = dependentNullRecords;
    }

    public long getViolateValues() {
        return this.violateValues;
    }

    public void setViolateValues(final long violateValues) {
        this.violateValues = violateValues;
    }

    public long getViolateRecords() {
        return this.violateRecords;
    }

    public void setViolateRecords(final long violateRecords) {
        this.violateRecords = violateRecords;
    }
}
