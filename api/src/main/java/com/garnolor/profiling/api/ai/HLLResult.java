/*
 * Mutable holder for an HLL bean passed to addChildResult; the bean stays null until setHllBean is
 * called.
 */
package com.garnolor.profiling.api.ai;

import com.garnolor.profiling.results.bean.HLLBean;

public class HLLResult {

    private HLLBean hllBean;

    public void setHllBean(HLLBean hllBean) {
        this.hllBean = hllBean;
    }

    public HLLBean getHllBean() {
        return hllBean;
    }
}
