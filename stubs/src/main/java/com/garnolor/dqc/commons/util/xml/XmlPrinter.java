// Stand-in for the platform library: writes a DOM document as XML text.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.xml;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes documents through the JDK's own serializer (also when another XSLT processor is on the
 * class path), so the output does not depend on the class path.
 */
public final class XmlPrinter {

    private XmlPrinter() {
    }

    /**
     * Writes the document with an XML declaration in the given encoding; with indent, nested
     * elements go on their own lines, indented by two spaces. The stream is flushed, not closed.
     */
    public static void write(Document doc, String encoding, OutputStream out, boolean indent) throws IOException {
        try {
            Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
            t.setOutputProperty(OutputKeys.METHOD, "xml");
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            if (indent) {
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException("cannot write XML: " + e.getMessage(), e);
        }
        out.flush();
    }
}
