/*
 * Groups the results of one input or one roll-up item into four arrays, of BusinessRuleBean,
 * PkAnalyseBean, DataAnalyseBean and DependencyBean. Each array is stored and returned as given.
 * The FkAnalyseBeanX accessors hold no state.
 */
package com.garnolor.profiling.results.bean;

public class ResultBean {
    private BusinessRuleBean[] businessRules;

    private PkAnalyseBean[] pkAnalyses;

    private DataAnalyseBean[] dataAnalyses;

    private DependencyBean[] dependencies;

    {
        // Each array starts empty rather than null, so a fresh bean can be looped over without
        // null checks. A setter given null still replaces that empty array with null.
        businessRules = new BusinessRuleBean[0];
        pkAnalyses = new PkAnalyseBean[0];
        dataAnalyses = new DataAnalyseBean[0];
        dependencies = new DependencyBean[0];
    }

    public BusinessRuleBean[] getBusinessRules() {
        return businessRules;
    }

    public void setBusinessRules(BusinessRuleBean[] businessRules) {
        this.businessRules = businessRules;
    }

    public PkAnalyseBean[] getPkAnalyses() {
        return pkAnalyses;
    }

    public void setPkAnalyses(PkAnalyseBean[] pkAnalyses) {
        this.pkAnalyses = pkAnalyses;
    }

    public FkAnalyseBeanX[] getFkAnalyses() {
        // Always empty.
        return new FkAnalyseBeanX[0];
    }

    public void setFkAnalyses(FkAnalyseBeanX[] fkAnalyses) {
        // The value is ignored.
    }

    public DataAnalyseBean[] getDataAnalyses() {
        return dataAnalyses;
    }

    public void setDataAnalyses(DataAnalyseBean[] dataAnalyses) {
        this.dataAnalyses = dataAnalyses;
    }

    public DependencyBean[] getDependencies() {
        return dependencies;
    }

    public void setDependencies(DependencyBean[] dependencies) {
        this.dependencies = dependencies;
    }

}
