// Stand-in for the platform library: writes well-formed XML to a byte stream.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

/**
 * Writes an XML declaration followed by the markup. Text and attribute values are escaped, and
 * characters XML does not allow become U+FFFD. An element without content is written as
 * {@code <name/>}. The encoding must hold every character, as UTF-8 does.
 */
public class XmlWriter implements IMarkupWriter {

    /** An element that is started and not yet ended. */
    private static final class Level {
        final String name;
        boolean children;
        boolean text;

        Level(String name) {
            this.name = name;
        }
    }

    private final Writer out;
    private final String charsetName;
    private final String indent;
    private final boolean declaration;
    private final Deque<Level> open = new ArrayDeque<Level>();
    private boolean written;
    private boolean tagOpen;
    private boolean closed;

    /** Writes XML to out in the given encoding, for example "UTF-8". */
    public XmlWriter(OutputStream out, String encoding) {
        this(out, encoding, null, true);
    }

    /**
     * @param indent string written once per nesting level before each tag, or null for no line
     *        breaks at all
     * @param declaration whether an XML declaration comes first
     */
    protected XmlWriter(OutputStream out, String encoding, String indent, boolean declaration) {
        Charset cs = Charset.forName(encoding);
        Objects.requireNonNull(out, "out");
        this.out = new BufferedWriter(new OutputStreamWriter(out, cs));
        this.charsetName = cs.name();
        this.indent = indent;
        this.declaration = declaration;
    }

    /** What ends a start tag whose element gets no content. */
    protected String emptyTagEnd(String name) {
        return "/>";
    }

    public void startElement(String name) throws IOException {
        Objects.requireNonNull(name, "element name");
        begin();
        closePendingTag();
        Level parent = open.peek();
        if (parent != null) parent.children = true;
        if (parent == null || !parent.text) newLine(open.size());
        out.write('<');
        out.write(name);
        open.push(new Level(name));
        tagOpen = true;
    }

    public void attribute(String name, String value) throws IOException {
        if (!tagOpen) throw new IllegalStateException("attribute " + name + " outside a start tag");
        out.write(' ');
        out.write(name);
        out.write("=\"");
        writeEscaped(value, true);
        out.write('"');
    }

    public void endElement(String name) throws IOException {
        Level level = open.peek();
        if (level == null || !level.name.equals(name)) {
            throw new IllegalStateException("cannot end <" + name + ">, open element is "
                    + (level == null ? "none" : "<" + level.name + ">"));
        }
        open.pop();
        if (tagOpen) {
            tagOpen = false;
            out.write(emptyTagEnd(name));
            return;
        }
        if (level.children && !level.text) newLine(open.size());
        out.write("</");
        out.write(name);
        out.write('>');
    }

    public void text(String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        begin();
        closePendingTag();
        markText();
        writeEscaped(text, false);
    }

    public void raw(String markup) throws IOException {
        if (markup == null || markup.isEmpty()) return;
        begin();
        closePendingTag();
        markText();
        out.write(markup);
        written = true;
    }

    public void flush() throws IOException {
        if (closed) return;
        closePendingTag();
        out.flush();
    }

    public void close() throws IOException {
        if (closed) return;
        closePendingTag();
        if (indent != null && written) out.write('\n');
        closed = true;
        out.close();
    }

    /** Writes the declaration before the first output. */
    private void begin() throws IOException {
        if (closed) throw new IOException("writer is closed");
        if (written || !declaration) return;
        out.write("<?xml version=\"1.0\" encoding=\"" + charsetName + "\"?>");
        written = true;
    }

    private void closePendingTag() throws IOException {
        if (!tagOpen) return;
        out.write('>');
        tagOpen = false;
    }

    /** Content with text keeps its inner layout: no line breaks are added inside it. */
    private void markText() {
        Level level = open.peek();
        if (level != null) level.text = true;
    }

    private void newLine(int depth) throws IOException {
        if (indent != null && written) {
            out.write('\n');
            for (int i = 0; i < depth; i++) {
                out.write(indent);
            }
        }
        written = true;
    }

    private void writeEscaped(String s, boolean attr) throws IOException {
        if (s == null) return;
        for (int i = 0; i < s.length();) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            switch (cp) {
            case '&': out.write("&amp;"); break;
            case '<': out.write("&lt;"); break;
            case '>': out.write("&gt;"); break;
            case '"': out.write("&quot;"); break;
            // A parser would turn these into spaces (attributes) or newlines (CR), so they are
            // written as references to read back unchanged.
            case '\r': out.write("&#13;"); break;
            case '\n': out.write(attr ? "&#10;" : "\n"); break;
            case '\t': out.write(attr ? "&#9;" : "\t"); break;
            default:
                if (!isXmlChar(cp)) cp = 0xFFFD;
                out.write(Character.toChars(cp));
            }
        }
    }

    private static boolean isXmlChar(int cp) {
        return cp == 0x9 || cp == 0xA || cp == 0xD
                || (cp >= 0x20 && cp <= 0xD7FF)
                || (cp >= 0xE000 && cp <= 0xFFFD)
                || (cp >= 0x10000 && cp <= 0x10FFFF);
    }
}
