// Stand-in for the platform library: writes a structure as markup through an IMarkupWriter.
// Written from this project's callers.
package com.garnolor.dqc.io.commons;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * Objects become elements and their attribute maps become attributes (entries with a null value
 * are left out). Arrays add no markup. Values are written as escaped text, raw values as they are.
 */
public class MarkupStructureWriter implements IStructureWriter {

    private final IMarkupWriter w;
    private int arrayDepth;

    public MarkupStructureWriter(IMarkupWriter writer) {
        this.w = Objects.requireNonNull(writer, "writer");
    }

    public void startObject(String name, Map<?, ?> attrs) throws IOException {
        w.startElement(name);
        if (attrs == null) return;
        for (Map.Entry<?, ?> e : attrs.entrySet()) {
            if (e.getValue() != null) {
                w.attribute(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    public void endObject(String name) throws IOException {
        w.endElement(name);
    }

    public void emptyObject(String name, Map<?, ?> attrs) throws IOException {
        startObject(name, attrs);
        endObject(name);
    }

    public void startArray() throws IOException {
        arrayDepth++;
    }

    public void endArray() throws IOException {
        if (arrayDepth == 0) throw new IllegalStateException("endArray without startArray");
        arrayDepth--;
    }

    public void value(String value) throws IOException {
        w.text(value);
    }

    public void rawValue(String value) throws IOException {
        w.raw(value);
    }

    public void flush() throws IOException {
        w.flush();
    }

    public void close() throws IOException {
        w.close();
    }
}
