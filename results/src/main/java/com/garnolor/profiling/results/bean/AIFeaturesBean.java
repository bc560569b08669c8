/*
 * Holds two optional result parts, an HLLBean and a ColumnFingerprintBean, each set and read on
 * its own.
 */
package com.garnolor.profiling.results.bean;

public class AIFeaturesBean extends AbstractNamedBean {
    private HLLBean hllBean;

    private ColumnFingerprintBean fingerprintBean;

    public ColumnFingerprintBean getFingerprintBean() {
        return fingerprintBean;
    }

    public void setFingerprintBean(ColumnFingerprintBean fingerprintBean) {
        this.fingerprintBean = fingerprintBean;
    }

    public void setHllBean(HLLBean hllBean) {
        this.hllBean = hllBean;
    }

    public HLLBean getHllBean() {
        return hllBean;
    }

    /**
     * True only while both parts are null, so a bean with just one of them set is not empty.
     */
    public boolean isEmpty() {
        return hllBean == null && fingerprintBean == null;
    }
}
