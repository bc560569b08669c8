/*
 * Holds one statistic item: a string value, the index used to drill down to it, and its count.
 * Fields are read and written only through plain getters and setters, with no checks.
 */
package com.garnolor.profiling.results.bean;

public class StatItemBean {

    private String value;

    private long drillDownIndex;

    /**
     * Boxed, so the count can be null, unlike drillDownIndex, which defaults to 0.
     */
    private Long count;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getDrillDownIndex() {
        return drillDownIndex;
    }

    public void setDrillDownIndex(long drillDownIndex) {
        this.drillDownIndex = drillDownIndex;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

}
