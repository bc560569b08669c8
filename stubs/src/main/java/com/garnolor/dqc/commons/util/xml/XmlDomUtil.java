// Stand-in for the platform library: DOM documents and child elements.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Creates and parses DOM documents (JDK parser) and looks up child elements. "Child" always
 * means a direct child.
 */
public final class XmlDomUtil {

    private XmlDomUtil() {
    }

    /** An empty document. */
    public static Document createNewDocument() {
        return newBuilder().newDocument();
    }

    /**
     * Parses the stream and returns the document's root element. The parser may close the stream.
     */
    public static Element createRootElementFromStream(InputStream in) throws IOException, SAXException {
        return newBuilder().parse(in).getDocumentElement();
    }

    /** The child elements, in document order. */
    public static Element[] getChildElements(Element elm) {
        return collect(elm, null);
    }

    /** The child elements with the given tag name, in document order. */
    public static Element[] getChildElementsByTagName(Element elm, String name) {
        return collect(elm, name);
    }

    /**
     * The only child element with the given name, or null when there is none and it is not
     * required.
     *
     * @throws IllegalArgumentException when it is required and missing, or there are several
     */
    public static Element getSingleChild(Element elm, String name, boolean required) {
        Element[] found = collect(elm, name);
        if (found.length > 1) {
            throw new IllegalArgumentException("element <" + elm.getNodeName() + "> has " + found.length
                    + " <" + name + "> children, expected one");
        }
        if (found.length == 0) {
            if (required) {
                throw new IllegalArgumentException("element <" + elm.getNodeName() + "> has no <" + name + "> child");
            }
            return null;
        }
        return found[0];
    }

    /** The text of the child text and CDATA nodes joined, "" when there is none. */
    public static String getTextFromChilds(Element elm) {
        StringBuilder sb = new StringBuilder();
        for (Node n = elm.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Text) {
                sb.append(((Text) n).getData());
            }
        }
        return sb.toString();
    }

    private static Element[] collect(Element elm, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = elm.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName()))) {
                out.add((Element) n);
            }
        }
        return out.toArray(new Element[0]);
    }

    private static DocumentBuilder newBuilder() {
        try {
            return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new WrappingRuntimeException("XML parser not available", e);
        }
    }
}
