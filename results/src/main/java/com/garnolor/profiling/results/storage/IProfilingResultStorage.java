package com.garnolor.profiling.results.storage;

import com.garnolor.profiling.results.model.ProfileResultRoot;

import java.io.IOException;

/**
 * Interface for profiling result storage. Profiling result model store provides access only to root part of model.
 */
public interface IProfilingResultStorage {
    /**
     * Releases what the model holds. For the XML-backed storage this does nothing.
     */
    void close() throws IOException;

    /**
     * Get profiling result model.
     * @return profiling result root
     */
    public ProfileResultRoot getModel();
}
