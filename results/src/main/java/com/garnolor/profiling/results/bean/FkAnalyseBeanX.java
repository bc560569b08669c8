/*
 * An indicator bean with an int null count, a parent name string and a one-dimensional array of
 * FkAnalyseCountBeanX cells, all stored as given. Its counters are int, unlike the long counters
 * of the two-sided FkAnalyseCountBean.
 */
package com.garnolor.profiling.results.bean;

public class FkAnalyseBeanX extends AbstractIndicatorBean {

    private int countNull;

    private String parent;

    private FkAnalyseCountBeanX counts[];

    public int getCountNull() {
        return countNull;
    }

    public void setCountNull(int countNull) {
        this.countNull = countNull;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public FkAnalyseCountBeanX[] getCounts() {
        return counts;
    }

    public void setCounts(FkAnalyseCountBeanX counts[]) {
        this.counts = counts;
    }

}
