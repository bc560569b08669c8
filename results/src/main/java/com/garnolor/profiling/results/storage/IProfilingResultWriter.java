package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;

/**
 * Writer interface for writing profiling result model to compressed buffer.<br>
 * Model in profile result storage is split to parts, each specific model area is carried in one part.
 * Writer consists of parts and hierarchy of sub writers.
 * Each part and each sub model contains data that can have only positive indexes - so parts and submodels can be accessed
 * only with indexes that are part of return values on creation functions - indexes can be reused only on top level, because
 * each sub model writer has own index counter.
 * <br>
 * Model is created with creation functions: {@link #createPart(int)} and {@link #createSubWriter()}
 */
public interface IProfilingResultWriter {
    /**
     * Get index of the writer.
     * @return writer index
     */
    public int getIndex();

    /**
     * Create model part of specific model type.
     * @param type model part type
     * @return part
     * @throws IOException on data access error
     */
    public IWriterPart createPart(int type) throws IOException;

    /**
     * Create sub model.
     * @return submodel
     * @throws IOException on data access error
     */
    public IProfilingResultWriter createSubWriter() throws IOException;

    /**
     * Model part that contains buffer and holds all information about it and its position in profiling result storage model.
     */
    public interface IWriterPart {
        /**
         * Get index of part in local scope.
         * @return part index.
         */
        public int getIndex();

        /**
         * Get data buffer. This data buffer is not copy, so do not close it.
         * @return data buffer
         */
        public IRWStorage getStorage();

    }
}
