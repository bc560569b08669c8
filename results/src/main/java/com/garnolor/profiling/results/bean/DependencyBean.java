/*
 * Adds an array of DependencyTargetBean entries to the PkAnalyseBean counters, and stores and
 * returns that same array reference.
 */
package com.garnolor.profiling.results.bean;

public class DependencyBean extends PkAnalyseBean {

    private DependencyTargetBean[] targets;

    public DependencyTargetBean[] getTargets() {

        return targets;

    }

    public void setTargets(final DependencyTargetBean[] targets) {

        this.targets = targets;

    }

}
