/*
 * Groups the HLL and column fingerprint settings, each held as a nested config object; both start
 * as fresh default objects, so the getters return non-null values unless a setter is given null.
 */
package com.garnolor.profiling.api.ai;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.profiling.api.ai.fingerprints.ColumnFingerprintConfig;
import com.garnolor.profiling.api.ai.hll.HLLConfig;

public class AIFeaturesConfig {

    private HLLConfig hllConfig;
    private ColumnFingerprintConfig columnFingerprint;

    public AIFeaturesConfig() {
        this.hllConfig = new HLLConfig();
        this.columnFingerprint = new ColumnFingerprintConfig();
    }

    /**
     * Carries a display name key with priority 100, against priority 300 on the fingerprint getter
     * below.
     */
    @DisplayName("profile.ai.hll.config")
    @DisplayPriority(priority = 100)
    public HLLConfig getHllConfig() {
        return hllConfig;
    }

    /**
     * Replaces the whole nested HLL config object rather than copying its fields.
     */
    public void setHllConfig(HLLConfig hllConfig) {
        this.hllConfig = hllConfig;
    }

    @DisplayName("profile.ai.fingerprint")
    @DisplayPriority(priority = 300)
    public ColumnFingerprintConfig getColumnFingerprint() {
        return columnFingerprint;
    }

    public void setColumnFingerprint(ColumnFingerprintConfig columnFingerprint) {
        this.columnFingerprint = columnFingerprint;
    }
}
