// Stand-in for the platform library: a streaming writer of elements, attributes and text.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.xml;

import java.io.IOException;

/**
 * Writes markup one piece at a time. Attributes belong to the element started last and must come
 * before its content; elements are ended in the reverse order they were started.
 */
public interface IMarkupWriter {

    /** Starts an element; its attributes may follow. */
    void startElement(String name) throws IOException;

    /** Adds an attribute to the element just started; the value is escaped. */
    void attribute(String name, String value) throws IOException;

    /** Ends the element started last, which must have this name. */
    void endElement(String name) throws IOException;

    /** Writes escaped text; {@code null} or "" writes nothing. */
    void text(String text) throws IOException;

    /** Writes markup as it is, without escaping; {@code null} writes nothing. */
    void raw(String markup) throws IOException;

    /** Completes a pending start tag and flushes everything to the underlying stream. */
    void flush() throws IOException;

    /** Flushes and closes the underlying stream. */
    void close() throws IOException;
}
