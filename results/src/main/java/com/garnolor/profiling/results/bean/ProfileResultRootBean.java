/*
 * The top of the result tree. It holds the array of ProfileInputBean inputs, an array of
 * FkAnalyseBean analyses, the drill-down connection parameters and the mask specs. Mask specs can
 * be set as a whole array, or as a single spec through setMaskSpec.
 */
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.MaskSpec;

public class ProfileResultRootBean {

    private ConnectionParamBean drillDownConnectionParam;

    private FkAnalyseBean[] fkAnalyses;

    private ProfileInputBean[] inputs;

    private MaskSpec[] maskSpecs;

    {
        // fkAnalyses starts as an empty array, so getFkAnalyses returns non-null until a setter
        // passes null. inputs and maskSpecs start as null.
        fkAnalyses = new FkAnalyseBean[0];
    }

    public ProfileInputBean[] getInputs() {
        return inputs;
    }

    public void setInputs(ProfileInputBean[] inputs) {
        this.inputs = inputs;
    }

    public ConnectionParamBean getDrillDownConnectionParam() {
        return drillDownConnectionParam;
    }

    public FkAnalyseBean[] getFkAnalyses() {
        return fkAnalyses;
    }

    public void setFkAnalyses(FkAnalyseBean[] fkAnalyses) {
        this.fkAnalyses = fkAnalyses;
    }

    public void setDrillDownConnectionParam(ConnectionParamBean drillDownConnectionParam) {
        this.drillDownConnectionParam = drillDownConnectionParam;
    }

    public MaskSpec[] getMaskSpecs() {
        return maskSpecs;
    }

    public void setMaskSpecs(MaskSpec[] maskSpecs) {
        this.maskSpecs = maskSpecs;
    }

    public MaskSpec getMaskSpec() {
        return null;
    }

    /**
     * Replaces any existing maskSpecs with a new one-element array. A null argument gives an array
     * that holds one null entry, not a null array.
     */
    public void setMaskSpec( MaskSpec maskSpec ) {
        this.maskSpecs = new MaskSpec[] {maskSpec };
    }

}
