/*
 * Adds four long counters to the indicator bean: nulls, unique values, non-unique values and
 * countNonUniqueRecs. All start at 0 and change only through setters, and no relation among them
 * is checked. DependencyBean extends this class, so it inherits all four counters.
 */
package com.garnolor.profiling.results.bean;

public class PkAnalyseBean extends AbstractIndicatorBean {

    private long countNull;

    private long countUnique;

    private long countNonUnique;

    private long countNonUniqueRecs;

    public long getCountNull() {
        return countNull;
    }

    public void setCountNull(long countNull) {
        this.countNull = countNull;
    }

    public long getCountUnique() {
        return countUnique;
    }

    public void setCountUnique(long countUnique) {
        this.countUnique = countUnique;
    }

    public long getCountNonUnique() {
        return countNonUnique;
    }

    public void setCountNonUnique(long countNonUnique) {
        this.countNonUnique = countNonUnique;
    }

    public long getCountNonUniqueRecs() {
        return countNonUniqueRecs;
    }

    public void setCountNonUniqueRecs(long countNonUniqueRec) {
        this.countNonUniqueRecs = countNonUniqueRec;
    }

}
