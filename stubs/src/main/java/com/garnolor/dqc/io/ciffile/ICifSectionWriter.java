// Stand-in for the platform library: adds sections to a CIF container.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

public interface ICifSectionWriter {

    /**
     * Adds a section of the given type; its index is the next one, starting at 1.
     */
    ICifSection appendSection(int type);
}
