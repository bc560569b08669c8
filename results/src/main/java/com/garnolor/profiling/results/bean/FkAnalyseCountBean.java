/*
 * The cell type of FkAnalyseBean's two-dimensional counts array. It holds a long key count,
 * separate long record counts for the left and right sides, and an int indicator. All fields start
 * at 0 and change only through setters, and the explicit empty constructor leaves them at that
 * default.
 */
package com.garnolor.profiling.results.bean;

public class FkAnalyseCountBean {

    private long keys;

    private long leftRecords;

    private long rightRecords;

    private int indicator;

    public FkAnalyseCountBean() {
    }

    public long getKeys() {
        return keys;
    }

    public void setKeys(long keys) {
        this.keys = keys;
    }

    public long getLeftRecords() {
        return leftRecords;
    }

    public void setLeftRecords(long records) {
        this.leftRecords = records;
    }

    public long getRightRecords() {
        return rightRecords;
    }

    public void setRightRecords(long rightRecords) {
        this.rightRecords = rightRecords;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

}
