/*
 * Base for elements that carry a name taken from their bean. It builds the name attribute map that
 * subclasses extend when they write.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.profiling.results.bean.AbstractNamedBean;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractNamedElement extends AbstractModelElement implements INamed{
    
    public static final String ATT_NAME = "name";
    
    public static final String INDEX = "index";
    
    private final String name;
   
    protected AbstractNamedElement(final AbstractModelElement parent, final AbstractNamedBean bean){
        super(parent);
        this.name = bean.getName();
    }

    public String getName(){
        return name;
    }
    
    /**
     * Builds a fresh mutable map on each call, so callers such as BusinessRule can add keys like
     * INDEX without affecting later calls.
     */
    protected Map<String, String> getAttMap(){
        final Map<String, String> out = new HashMap<String, String>();
        out.put(ATT_NAME, name);
        return out;
    }

}
