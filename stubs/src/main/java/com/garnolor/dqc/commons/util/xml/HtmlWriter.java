// Stand-in for the platform library: writes HTML markup to a byte stream in a given encoding.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.xml;

import java.io.OutputStream;
import java.util.Locale;
import java.util.Set;

/**
 * Writes HTML with the escaping of {@link XmlWriter} but without an XML declaration, so the first
 * thing written (for example a DOCTYPE) starts the output. An empty void element such as
 * {@code meta} or {@code frame} is written as a start tag alone; any other empty element gets an
 * end tag, {@code <title></title>}.
 */
public class HtmlWriter extends XmlWriter {

    private static final Set<String> VOID_ELEMENTS = Set.of(
            "area", "base", "br", "col", "frame", "hr", "img", "input", "link", "meta", "param");

    /** Writes HTML to out in the given encoding, for example "UTF-8". */
    public HtmlWriter(OutputStream out, String encoding) {
        super(out, encoding, null, false);
    }

    @Override
    protected String emptyTagEnd(String name) {
        return VOID_ELEMENTS.contains(name.toLowerCase(Locale.ROOT)) ? ">" : "></" + name + ">";
    }
}
