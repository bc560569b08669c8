// Stand-in for the platform library: a storage that is written and read at any position.
// Written from this project's callers.
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Readable and writable storage. Writing past the end grows it; the size is the highest byte
 * written (or the size last set).
 */
public interface IRWStorage extends IBufferBase {

    /**
     * Writes len bytes of b at position.
     */
    void write(long position, byte[] b, int off, int len) throws IOException;

    /**
     * Cuts or extends (with zeros) the storage to size bytes.
     */
    void setSize(long size) throws IOException;
}
