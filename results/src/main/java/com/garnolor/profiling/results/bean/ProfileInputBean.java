/*
 * Holds one named profiling input: a table name, column mappings, two drill-down flags, a section
 * id, a ResultBean and a RollUpBean. Each RollUpItemBean under the roll-up can carry its own
 * ResultBean and a nested RollUpBean, so the results for one input can form a tree. Every field is
 * set only through its setter, with no checks.
 */
package com.garnolor.profiling.results.bean;

public class ProfileInputBean extends AbstractNamedBean {

    private boolean drillDown;

    /**
     * Kept separate from drillDown, and nothing here makes one flag imply the other.
     */
    private boolean limitedDrillDown;

    private String table;

    private ColumnMappingBean[] columnMappings;

    private ResultBean result;

    private RollUpBean rollUp;

    private int sectionId;

    public boolean isDrillDown() {
        return drillDown;
    }

    public void setDrillDown(boolean drillDown) {
        this.drillDown = drillDown;
    }

    public String getTable() {
        return table;
    }

    public boolean isLimitedDrillDown() {
        return limitedDrillDown;
    }

    public void setLimitedDrillDown(boolean limitedDrillDown) {
        this.limitedDrillDown = limitedDrillDown;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public ColumnMappingBean[] getColumnMappings() {
        return columnMappings;
    }

    public void setColumnMappings(ColumnMappingBean[] columnMappings) {
        this.columnMappings = columnMappings;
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

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

}
