package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ColumnStatisticType;
import com.garnolor.profiling.results.model.StatResultType;

/**
 * One statistic for a column: its type, its result type, a single value and optional item results.
 * Both flags start as false.
 */
public class StatBean {
    private ColumnStatisticType type;

    private StatResultType resultType;

    private boolean multiple;

    private boolean internal;

    private String value;

    private long drillDownIndex;

    /**
     * Boxed, unlike drillDownIndex. So null can mean that no count was set, while drillDownIndex
     * defaults to 0.
     */
    private Long count;

    /**
     * Null until set; no check links this array to the multiple flag.
     */
    private StatItemBean[] results;

    /**
     * @return the type
     */
    public ColumnStatisticType getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(ColumnStatisticType type) {
        this.type = type;
    }

    /**
     * @return the resultType
     */
    public StatResultType getResultType() {
        return resultType;
    }

    /**
     * @param resultType
     *            the resultType to set
     */
    public void setResultType(StatResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * @return the multiple
     */
    public boolean isMultiple() {
        return multiple;
    }

    /**
     * @param multiple
     *            the multiple to set
     */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /**
     * @return the internal
     */
    public boolean isInternal() {
        return internal;
    }

    /**
     * @param internal
     *            the internal to set
     */
    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the drillDownIndex
     */
    public long getDrillDownIndex() {
        return drillDownIndex;
    }

    /**
     * @param drillDownIndex
     *            the drillDownIndex to set
     */
    public void setDrillDownIndex(long drillDownIndex) {
        this.drillDownIndex = drillDownIndex;
    }

    /**
     * @return the count
     */
    public Long getCount() {
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public void setCount(Long count) {
        this.count = count;
    }

    /**
     * @return the results
     */
    public StatItemBean[] getResults() {
        return results;
    }

    /**
     * @param results
     *            the results to set
     */
    public void setResults(StatItemBean[] results) {
        this.results = results;
    }

}
