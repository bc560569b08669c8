/*
 * Holds a frequency table for one column: a value type, counts, an items array and optional range
 * settings. The mask state lives only in maskName, since isMask reads it as non-null and setMask
 * writes it, so the two cannot disagree. The range interval and range count are boxed Integers
 * that stay null until set, while the long counts and sectionId default to 0.
 */
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.RangeIntervalUnit;

public class FrequencyBean {
    private ProfileColumnType valueType;
    /**
     * A non-null value means the table is masked. isMask and setMask both read and write this
     * field, so no separate flag exists.
     */
    private String maskName;

    private String column;

    private long totalCount;

    private long nullsCount;

    /**
     * Held apart from items.length, and nothing here keeps it, totalCount and nullsCount
     * consistent with one another.
     */
    private long itemCount;

    private int sectionId;

    private FrequencyItemBean items[];

    /**
     * Null until set, so readers can tell a missing range setting from a range of 0. rangeCount
     * behaves the same way.
     */
    private Integer rangeInterval;

    private RangeIntervalUnit rangeIntervalUnit;

    private Integer rangeCount;

    /**
     * The range bounds are kept as strings, not as values of valueType.
     */
    private String rangeFrom;

    private String rangeTo;

    /**
     * @return the valueType
     */
    public ProfileColumnType getValueType() {
        return valueType;
    }

    /**
     * @param valueType
     *            the valueType to set
     */
    public void setValueType(ProfileColumnType valueType) {
        this.valueType = valueType;
    }

    /**
     * @return the maskName
     */
    public String getMaskName() {
        return maskName;
    }

    /**
     * @param maskName
     *            the maskName to set
     */
    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    /**
     * Example: after setMaskName("x"), isMask is true. After setMask(false), the name is null and
     * isMask is false.
     */
    public boolean isMask() {
        return maskName != null;
    }

    /**
     * @param isMask
     *            the isMask to set
     */
    public void setMask(boolean isMask) {
        // Setting true keeps an existing mask name, or sets "default" when there is none, and
        // setting false clears it. This way the flag and the name always agree.
        this.maskName = isMask ? (maskName != null ? maskName : "default") : null;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getNullsCount() {
        return nullsCount;
    }

    public void setNullsCount(long nullsCount) {
        this.nullsCount = nullsCount;
    }

    public long getItemCount() {
        return itemCount;
    }

    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public FrequencyItemBean[] getItems() {
        return items;
    }

    public void setItems(FrequencyItemBean[] items) {
        this.items = items;
    }

    public Integer getRangeInterval() {
        return rangeInterval;
    }

    public void setRangeInterval(Integer rangeInterval) {
        this.rangeInterval = rangeInterval;
    }

    public RangeIntervalUnit getRangeIntervalUnit() {
        return rangeIntervalUnit;
    }

    public void setRangeIntervalUnit(RangeIntervalUnit unit) {
        this.rangeIntervalUnit = unit;
    }

    public Integer getRangeCount() {
        return rangeCount;
    }

    public void setRangeCount(Integer rangeCount) {
        this.rangeCount = rangeCount;
    }

    public String getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(String rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public String getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(String rangeTo) {
        this.rangeTo = rangeTo;
    }

}
