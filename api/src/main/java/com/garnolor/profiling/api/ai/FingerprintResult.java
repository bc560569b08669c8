/*
 * Wraps a column fingerprint bean so it can be handed to DataProfilingResult.addChildResult; the
 * bean is fixed at construction.
 */
package com.garnolor.profiling.api.ai;

import com.garnolor.profiling.results.bean.ColumnFingerprintBean;

public class FingerprintResult {

    private final ColumnFingerprintBean fingerprintBean;

    public FingerprintResult(ColumnFingerprintBean fingerprintBean) {
        this.fingerprintBean = fingerprintBean;
    }

    public ColumnFingerprintBean getFingerprintBean() {
        return fingerprintBean;
    }
}
