/*
 * Collects a column's profiling result through child results, with one overload for HLL results
 * and one for fingerprint results.
 */
package com.garnolor.profiling.api;

import com.garnolor.profiling.api.ai.FingerprintResult;
import com.garnolor.profiling.api.ai.HLLResult;

/**
 * Column data profiling result.
 */
public interface DataProfilingResult {

    void addChildResult(HLLResult hllResult);

    void addChildResult(FingerprintResult fingerprintResult);

}
