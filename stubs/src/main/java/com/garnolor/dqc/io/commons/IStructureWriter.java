// Stand-in for the platform library: writes a tree of named objects, arrays and values.
// Written from this project's callers.
package com.garnolor.dqc.io.commons;

import java.io.IOException;
import java.util.Map;

/**
 * Writes a structure of named objects with attributes, arrays of objects and values. Objects and
 * arrays are ended in the reverse order they were started.
 */
public interface IStructureWriter {

    /**
     * Starts an object with attributes: attrs maps names to values; entries with a null value, and
     * a null map, add none.
     */
    void startObject(String name, Map<?, ?> attrs) throws IOException;

    /** Ends the object started last, which must have this name. */
    void endObject(String name) throws IOException;

    /** Writes an object with attributes and no content. */
    void emptyObject(String name, Map<?, ?> attrs) throws IOException;

    /** Starts an array of objects. */
    void startArray() throws IOException;

    /** Ends the array started last. */
    void endArray() throws IOException;

    /** Writes a text value; {@code null} writes nothing. */
    void value(String value) throws IOException;

    /** Writes a value in the target format as it is, for example a DOCTYPE. */
    void rawValue(String value) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}
