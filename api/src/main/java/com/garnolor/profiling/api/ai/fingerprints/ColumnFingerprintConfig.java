/*
 * Holds one switch for column fingerprint computation; it starts false, and only
 * setComputeFingerprints changes it afterwards.
 */
package com.garnolor.profiling.api.ai.fingerprints;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;

public class ColumnFingerprintConfig {


    private boolean computeFingerprints;

    public ColumnFingerprintConfig(){
        this.computeFingerprints = false;
    }

    /**
     * The getter carries a display name key with priority 100.
     */
    @DisplayName("profile.ai.fingerprints.compute")
    @DisplayPriority(priority = 100)
    public boolean isComputeFingerprints() {
        return computeFingerprints;
    }

    /**
     * Any boolean is accepted and replaces the current value directly.
     */
    public void setComputeFingerprints(boolean computeFingerprints) {
        this.computeFingerprints = computeFingerprints;
    }

}
