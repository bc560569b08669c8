package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.storage.IBuffer;

/**
 * Profiling results storage reader: <br>
 * Model in profile result storage is split to parts, each specific model area is carried in one part.
 * Reader consists of hierarchy of child readers and access to the parts on each level.
 * Parts are indexed, so it is possible to get specific part for specific type. Each part has own indexes too, but they are not validated
 * through readers, user has to discover and understand the index values.
 */
public interface IProfilingResultReader {
    /**
     * Get index of the reader.
     * @return reader index
     */
    public int getIndex();

    /**
     * Access all parts by type. (Hierarchically by containing type)
     * @param type type
     * @return parts
     */
    public IReaderPart[] getParts(int type);

    /**
     * Access single part by its index.
     * @param index index of the part (valid only in its scope).
     * @return part
     */
    public IReaderPart getPart(int index);

    /**
     * Access sub model readers on the current level of model hierarchy.
     * @return sub readers
     */
    public IProfilingResultReader[] getSubReaders();

    /**
     * Get specific sub model reader by its index.
     * @param index index of sub model reader (valid only for its direct parent)
     * @return sub reader for specific index.
     */
    public IProfilingResultReader getSubReader(int index);

    /**
     * Model part that contains buffer and holds all information about it and its position in profiling result storage model.
     */
    public interface IReaderPart {
        /**
         * Get index of part in local scope.
         * @return part index.
         */
        public int getIndex();

        /**
         * Get data buffer. This data buffer is not copy, so do not close it.
         * @return data buffer
         */
        public IBuffer getStorage();
    }

}
