/*
 * Column element that also records the indicator column from its bean and adds it to the written
 * attributes.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.profiling.results.bean.AbstractIndicatorBean;

import java.util.Map;

public abstract class AbstractNamedIndicatorColumnElement extends AbstractNamedColumnElement{
    
    public static final String ATT_IND = "indColumn";
    
    /**
     * Code for the null bucket; BusinessRule uses it next to its false code 0 and its true code 1.
     */
    public static final int IND_NULL = -1;

    private final String indicatorColumn;

    protected AbstractNamedIndicatorColumnElement(final AbstractModelElement parent, final AbstractIndicatorBean bean) {
        super(parent, bean);
        this.indicatorColumn = bean.getIndicatorColumn();
    }
    
        protected String getIndicatorColumn(){
        return indicatorColumn;
    }
    
    @Override
    protected Map getAttMap() {
        Map out = super.getAttMap();
        out.put(ATT_IND, indicatorColumn);
        return out;
    }


}
