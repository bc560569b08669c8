/*
 * An exportable node that exposes its Result and RollUp sections.
 */
package com.garnolor.profiling.results.model;

public interface IExportDataNode extends IExportable {

    public Result getResult();

    public RollUp getRollUp();

}
