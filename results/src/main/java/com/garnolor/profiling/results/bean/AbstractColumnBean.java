package com.garnolor.profiling.results.bean;

/**
 * Adds the profiled expression and the column it is stored in to the named bean.
 */
public class AbstractColumnBean extends AbstractNamedBean {
    private String expression;

    private String column;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
