/*
 * Adds one indicatorColumn string to the column bean base, which several result beans in this
 * package extend.
 */
package com.garnolor.profiling.results.bean;

public class AbstractIndicatorBean extends AbstractColumnBean {
    private String indicatorColumn;

    public String getIndicatorColumn() {
        return indicatorColumn;
    }

    public void setIndicatorColumn(String indicatorColumn) {
        this.indicatorColumn = indicatorColumn;
    }

}
