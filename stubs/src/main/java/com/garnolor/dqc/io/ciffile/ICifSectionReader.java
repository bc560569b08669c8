// Stand-in for the platform library: read access to the sections of a CIF container.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

public interface ICifSectionReader {

    /**
     * Section with the given index (1 to the number of sections).
     *
     * @throws IllegalArgumentException when there is no such section
     */
    ICifSection getSection(int index);

    /**
     * Direct sections of the given type in index order; an empty array when there is none.
     */
    ICifSection[] getSectionsOfType(int type);
}
