/*
 * Gives child elements access to the model element that contains them.
 */
package com.garnolor.profiling.results.model;

public interface IHaveParent {

    public AbstractModelElement getParentElement();

}
