/*
 * The element type of FkAnalyseBeanX's counts array. Unlike FkAnalyseCountBean, it has a single
 * record count instead of left and right ones, and all three of its counters are int, 0 until set.
 */
package com.garnolor.profiling.results.bean;

public class FkAnalyseCountBeanX {

    private int keys;

    private int records;

    private int indicator;

    public int getKeys() {
        return keys;
    }

    public void setKeys(int keys) {
        this.keys = keys;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

}
