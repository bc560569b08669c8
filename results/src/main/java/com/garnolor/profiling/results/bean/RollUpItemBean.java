/*
 * One entry of a RollUpBean: a string value with its own ResultBean, a nested RollUpBean for the
 * next level, and an int result section id that is 0 until set. The nested rollUp reference is
 * what lets the tree recurse, and it is stored exactly as given.
 */
package com.garnolor.profiling.results.bean;

public class RollUpItemBean {
    private String value;

    private ResultBean result;

    private RollUpBean rollUp;

    private int resultSectionId;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public RollUpBean getRollUp() {
        return rollUp;
    }

    public void setRollUp(RollUpBean rollUp) {
        this.rollUp = rollUp;
    }

    public int getResultSectionId() {
        return resultSectionId;
    }

    public void setResultSectionId(int sectionId) {
        this.resultSectionId = sectionId;
    }

}
