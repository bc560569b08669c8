// Stand-in for the platform library: an XML writer that puts each tag on its own indented line.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.xml;

import java.io.OutputStream;
import java.util.Objects;

/**
 * Like {@link XmlWriter}, but each start tag and each end tag of an element with child elements
 * goes on a new line, indented by the indent string once per nesting level. An element with text
 * stays on one line, as in {@code <expression>a + b</expression>}.
 */
public class IndentingXmlWriter extends XmlWriter {

    /** Writes XML to out in the given encoding, indenting each level with indent, e.g. "\t". */
    public IndentingXmlWriter(OutputStream out, String encoding, String indent) {
        super(out, encoding, Objects.requireNonNull(indent, "indent"), true);
    }
}
