/*
 * Base for named elements tied to one column. It keeps the column name and the expression read
 * from the bean, and it serves that expression to all descendants through getParentExpression. It
 * also keeps a per-element export flag that subclasses check before they write.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.AbstractColumnBean;

import java.io.IOException;

public abstract class AbstractNamedColumnElement extends AbstractNamedElement implements IExportAnalyse {

    
    private static final String TAG_EXPRESSION = "expression";
    
    private final String expression;

    private final String column;

    private boolean export = false;
    
    protected AbstractNamedColumnElement(final AbstractModelElement parent, final AbstractColumnBean bean) {
        super(parent, bean);
        this.expression = bean.getExpression();
        this.column = bean.getColumn();
    }

    public String getExpression(){
        return expression;
    }

    protected String getColumn(){
        return column;
    }

    /**
     * Ends the upward search of getParentExpression here, so every child element gets this
     * column's expression.
     */
    @Override
    protected String getParentExpression(){
        return getExpression();
    }

    /**
     * Writes an "expression" object with no attributes, whose only value is the expression text.
     */
    protected void writeExpression(IStructureWriter w) throws IOException {
        w.startObject(TAG_EXPRESSION, null);
        w.value(getExpression());
        w.endObject(TAG_EXPRESSION);
    }

    /**
     * Only this element's flag is changed, and the monitor is marked done at once.
     */
    @Override
    public void setExport(boolean export, boolean recursive, IMonitor monitor) {
        this.export = export;
        monitor.done();
    }

    @Override
    public boolean getExport() {
        return export;
    }

    /**
     * No children are examined here, so the subtree counts as exported exactly when this element's
     * own flag is set.
     */
    @Override
    public boolean hasExportInSubtree() {
        return export;
    }


}
