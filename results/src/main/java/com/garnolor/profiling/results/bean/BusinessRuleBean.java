/*
 * Adds three long counters to the indicator bean, for null, true and false. Each starts at 0 and
 * changes only through its setter, and nothing checks that the three add up to any total.
 */
package com.garnolor.profiling.results.bean;

public class BusinessRuleBean extends AbstractIndicatorBean {
    private long countNull;
    private long countTrue;
    private long countFalse;

    public long getCountNull() {
        return countNull;
    }

    public void setCountNull(long countNull) {
        this.countNull = countNull;
    }

    public long getCountTrue() {
        return countTrue;
    }

    public void setCountTrue(long countTrue) {
        this.countTrue = countTrue;
    }

    public long getCountFalse() {
        return countFalse;
    }

    public void setCountFalse(long countFalse) {
        this.countFalse = countFalse;
    }


}
