/*
 * Holds the HLL settings: a compute switch that starts off, plus integer log2m and regwidth
 * values.
 */
package com.garnolor.profiling.api.ai.hll;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;

/**
 * Configuration of HLL algorithm.
 */
public class HLLConfig {

    private boolean computeHll;
    private int log2m;
    private int regwidth;

    /**
     * Defaults are compute off, log2m 10 and regwidth 8; an instance is in this state until
     * setters change it.
     */
    public HLLConfig() {
        this.computeHll = false;
        this.log2m = 10;
        this.regwidth = 8;
    }

    /**
     * The three getters carry display name keys with priorities 100, 200 and 300, in that order.
     */
    @DisplayName("profile.ai.hll.compute")
    @DisplayPriority(priority = 100)
    public boolean isComputeHLL() {
        return computeHll;
    }

    public void setComputeHLL(boolean computeHll) {
        this.computeHll = computeHll;
    }

    @DisplayName("profile.ai.hll.log2m")
    @DisplayPriority(priority = 200)
    public int getLog2m() {
        return log2m;
    }

    /**
     * No range check is made, so any int, including zero or a negative value, is stored as given.
     */
    public void setLog2m(int log2m) {
        this.log2m = log2m;
    }

    @DisplayName("profile.ai.hll.regwidth")
    @DisplayPriority(priority = 300)
    public int getRegwidth() {
        return regwidth;
    }

    /**
     * Like setLog2m, this stores the value with no check on its range.
     */
    public void setRegwidth(final int regwidth) {
        this.regwidth = regwidth;
    }
}
