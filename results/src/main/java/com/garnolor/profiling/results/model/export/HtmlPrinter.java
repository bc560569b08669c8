/*
 * Produces the static HTML files of a profiling export. write runs an XSLT stylesheet from the
 * classpath over XML held in memory and saves the result as an .html file, passing an Extension
 * object that the stylesheet can call. printIndex, printPageIndex and printCancelIndex write
 * frameset or plain pages through an IStructureWriter, each starting with the raw frameset
 * DOCTYPE. printStyle copies the shared stylesheet file into the output directory.
 */
package com.garnolor.profiling.results.model.export;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.commons.IStructureWriter;
import org.apache.xalan.processor.TransformerFactoryImpl;
import com.garnolor.profiling.results.model.export.transform.Extension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class HtmlPrinter {
    private static final String COLS = "cols";
    private static final String BORDER = "border";
    /**
     * Written with rawValue so that it comes before the html element without escaping.
     */
    private static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \n"
            + "\"http://www.w3.org/TR/html4/frameset.dtd\">\n\n";
    private static final String FRAMEBORDER = "frameborder";
    private static final String NAME = "name";
    private static final String FRAMESET = "frameset";
    private static final String FRAME = "frame";
    private static final String SRC = "src";
    private static final String TITLE = "title";
    private static final String HTML = "html";
    private static final String HEAD = "head";
    private static final String BODY = "body";

    /**
     * Transforms the XML bytes in baos with the stylesheet <name>.xsl found in Extension's package
     * and writes <fullPath>/<name>.html. For example, name "index" with fullPath "out/col1" gives
     * out/col1/index.html. Runtime exceptions pass through unchanged, and checked ones are
     * wrapped.
     */
    public static void write(ByteArrayOutputStream baos, String name, String fullPath, Extension extension) {
        try {
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            TransformerFactory tf = new TransformerFactoryImpl();
            // The stylesheet's includes and imports are loaded as classpath resources relative to
            // Extension, and base is ignored, so an href without a leading slash is looked up in
            // that package.
            tf.setURIResolver(new URIResolver() {

                public Source resolve(String href, String base) throws TransformerException {
                    InputStream is = Extension.class.getResourceAsStream(href);
                    return new StreamSource(is);
                }

            });
            Templates t = tf.newTemplates(new StreamSource(Extension.class.getResourceAsStream(name + ".xsl")));
            Transformer tr = t.newTransformer();

            // Xalan output property that turns off escaping of characters in URL attributes such
            // as href and src, so file names are written as they are.
            tr.setOutputProperty("{http://xml.apache.org/xalan}use-url-escaping", "no");

            // The proxyObject parameter is set only when an Extension is given; otherwise it stays
            // unset.
            if (extension != null) {
                tr.setParameter("proxyObject", extension);
            }
            tr.transform(new StreamSource(is), new StreamResult(fullPath + "/" + name + ".html"));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new WrappingRuntimeException("Problem writing HTML", e);
        }
    }

    /**
     * Writes the top frameset: a 180px-wide left frame named toc showing <relPath>/toc.html, and a
     * frame named page filling the rest with <defPath>/index.html. A null path leaves that frame
     * without a src.
     */
    public static void printIndex(IStructureWriter w, String relPath, String defPath, String title) throws IOException {
        w.rawValue(DOCTYPE);
        w.startObject(HTML, null);
        {
            w.startObject(HEAD, null);
            {
                printMeta(w, "utf-8");

                w.startObject(TITLE, null);
                w.value(title);
                w.endObject(TITLE);
            }
            w.endObject(HEAD);

            // The same attribute map is cleared and refilled for each element, so the frameset's
            // cols and border values do not carry over to the frames.
            Map map = new HashMap();
            map.put(COLS, "180px, *");
            map.put(BORDER, "2");
            w.startObject(FRAMESET, map);
            {
                map.clear();
                map.put(NAME, "toc");
                map.put(FRAMEBORDER, "1");

                if (relPath != null) map.put(SRC, relPath + "/toc.html");

                w.startObject(FRAME, map);
                w.endObject(FRAME);

                map.clear();
                map.put(NAME, "page");
                map.put(FRAMEBORDER, "1");
                if (defPath != null) map.put(SRC, defPath + "/index.html");
                w.startObject(FRAME, map);
                w.endObject(FRAME);
            }

            w.endObject(FRAMESET);

        }
        w.endObject(HTML);
    }

    /**
     * Writes a page split into rows: frame page takes the top 30% with <page>.html, and frame stat
     * takes the rest. With addPaths, page "col1" and stat "freq" give col1/freq.html; without it
     * they give freq.html.
     */
    public static void printPageIndex(IStructureWriter w, String page, String stat, boolean addPaths) throws IOException {
        w.rawValue(DOCTYPE);
        w.startObject(HTML, null);
        {
            Map map = new HashMap();
            map.put("rows", "30%, *");
            map.put(BORDER, "2");
            w.startObject(FRAMESET, map);
            {
                map.clear();
                map.put(NAME, "page");
                map.put(FRAMEBORDER, "1");

                if (page != null) map.put(SRC, page + ".html");

                w.startObject(FRAME, map);
                w.endObject(FRAME);

                map.clear();
                map.put(NAME, "stat");
                map.put(FRAMEBORDER, "1");
                if (stat != null) {
                    if (addPaths) map.put(SRC, page + '/' + stat + ".html");
                    else map.put(SRC, stat + ".html");
                }
                w.startObject(FRAME, map);
                w.endObject(FRAME);
            }

            w.endObject(FRAMESET);

        }
        w.endObject(HTML);
    }

    /**
     * Copies the bundled transform/style.css byte by byte to <fullPath>/style.css, replacing any
     * existing file. Both streams are closed in the finally block.
     */
    public static void printStyle(String fullPath) {
        InputStream is = HtmlPrinter.class.getResourceAsStream("transform/style.css");
        try {
            OutputStream os = new FileOutputStream(fullPath + "/style.css");

            int readByte = 0;
            try {
                while ((readByte = is.read()) != -1) {
                    os.write(readByte);
                }
            } finally {
                is.close();
                os.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Writes a short page with a title and a body holding text. Unlike the other print methods, it
     * then flushes and closes w itself, so w cannot be used afterwards. IOException is rethrown
     * unchecked.
     */
    public static void printCancelIndex(IStructureWriter w, String defRelPath, String title, String text) {
        try {
            w.rawValue(DOCTYPE);
            w.startObject(HTML, null);
            {
                w.startObject(TITLE, null);
                w.value(title);
                w.endObject(TITLE);

                w.startObject(BODY, null);
                w.value(text);
                w.endObject(BODY);
            }
            w.endObject(HTML);
            w.flush();
            w.close();
        } catch (IOException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * Emits an empty meta element that declares the content type text/html with the given charset.
     */
    private static void printMeta(IStructureWriter w, String charset) throws IOException {
        Map map = new HashMap();
        map.put("http-equiv", "content-type");
        map.put("content", "text/html; charset=" + charset);
        w.emptyObject("meta", map);
    }

}
