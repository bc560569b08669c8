// Stand-in for the platform library: one section of a CIF container.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

/**
 * A section of a container: its index (from 1) and its bytes.
 */
public interface ICifSection {

    /**
     * Index of the section in its container, starting at 1.
     */
    int getIndex();

    /**
     * The section's bytes.
     */
    IBuffer getReadStorage();

    /**
     * Storage to write the section's bytes; only sections of a writer have one.
     */
    IRWStorage getWriteStorage();
}
