/*
 * Base node of the result tree. Drill-down settings, the drill-down column, the parent expression,
 * the parent value type and adapters are each resolved by forwarding the call to the parent. The
 * chain ends at the first ancestor that overrides the method. Subclasses write themselves through
 * the two abstract writer methods.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;

public abstract class AbstractModelElement implements IHaveParent {
   
    private final AbstractModelElement parent;
    
    /**
     * Every forwarding method dereferences parent, so an element with a null parent must override
     * any of these methods that gets called on it.
     */
    protected AbstractModelElement(final AbstractModelElement parent){
        this.parent = parent;
    }
    
    protected boolean isDrillDownAllowed(){
        return parent.isDrillDownAllowed();
    }
    
    protected DrillDownSelect createDrillDownSelect(){
        return parent.createDrillDownSelect();
    }
    
    protected String getDrillDownColumn(){
        return parent.getDrillDownColumn();
    }
    
    protected String getParentExpression(){
        return parent.getParentExpression();
    }
    
    protected ProfileColumnType getParentValueType(){
        return parent.getParentValueType();
    }
    
    protected Object getParentAdapter(Class adapterType) {
    	return parent.getParentAdapter(adapterType);
    }
    
    /**
     * The structure export and the HTML export are separate passes, and each subclass decides what
     * it writes in each one.
     */
    public abstract void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException;
    public abstract void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException;
    
    
    @Override
	public AbstractModelElement getParentElement() {
		return parent;
	}
}
