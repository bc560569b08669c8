/*
 * Saves beans as XML into result-storage parts and loads them back. Each part holds one marker
 * byte, 1 for gzip-compressed or 0 for plain, followed by the bean's document in UTF-8, whose root
 * element is named after the bean's simple class name. writeBean creates a new part and returns
 * its index. One readBean overload lets BeanUtil rebuild the bean from the document, and the other
 * fills a new instance of a given class. Writing always compresses, while reading accepts either
 * marker.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Util that provides access to save and load bean from CIFF part from results storage.
 */
public class ResultBeanUtil {
    private static final int MAGIC_PLAIN = 0;
    private static final int MAGIC_COMPR = 1;

    /**
     * Decides which marker getOutputStream writes.
     */
    private static final boolean COMPRESS = true;

    public static int writeBean(Object bean, IProfilingResultWriter writer) throws IOException, ReflectionException {
        Document doc = XmlDomUtil.createNewDocument();
        Element root = doc.createElement(TypeUtils.getSimpleClassName(bean.getClass()));
        doc.appendChild(root);
        BeanUtil.serialize(root, bean);
        return writeDocument(doc, writer);
    }

    public static Object readBean(IProfilingResultReader.IReaderPart part) throws IOException, SAXException, ReflectionException {
        return BeanUtil.deserialize(readDocument(part));
    }

    public static Object readBean(Class beanClass, IProfilingResultReader.IReaderPart part) throws IOException, SAXException, ReflectionException, InstantiationException, IllegalAccessException {
        // The class needs an accessible no-argument constructor, and the bean is created before
        // the part is read.
        Object bean = beanClass.newInstance();
        BeanUtil.setUpBean(bean, readDocument(part));
        return bean;
    }

    private static int writeDocument(Document doc, IProfilingResultWriter writer) throws IOException {
        // Beans always go into a SQ_SECTION_TYPE part, the type the root bean is read from. The
        // returned index locates the part.
        IProfilingResultWriter.IWriterPart part = writer.createPart(CifFileResultConstants.SQ_SECTION_TYPE);
        OutputStream os = getOutputStream(part);
        try {
            // Closing the stream finishes the gzip data, so the close in the finally block is
            // needed to leave a readable part.
            XmlPrinter.write(doc, "UTF-8", os, false);
        } finally {
            os.close();
        }
        return part.getIndex();
    }

    private static Element readDocument(IProfilingResultReader.IReaderPart part) throws IOException, SAXException {
        InputStream is = getInputStream(part);
        try {
            return XmlDomUtil.createRootElementFromStream(is);
        } finally {
            is.close();
        }
    }

    public static OutputStream getOutputStream(IProfilingResultWriter.IWriterPart part) throws IOException {
        OutputStream os = new StorageOutputStream(part.getStorage());
        if (COMPRESS) {
            // The marker goes to the raw storage stream before the gzip wrapper is added, so it
            // stays uncompressed and can be checked before decompression.
            os.write(MAGIC_COMPR);
            os = new GZIPOutputStream(os);
        } else {
            os.write(MAGIC_PLAIN);
        }
        return os;
    }


    public static InputStream getInputStream(IProfilingResultReader.IReaderPart part) throws IOException {
        InputStream is = new BufferInputStream(part.getStorage());
        // The marker is checked regardless of COMPRESS, so parts in either form stay readable. An
        // empty part raises EOFException, and any other byte raises IOException; the stream is
        // closed first.
        int b = is.read();
        if (b < 0) {
            is.close();
            throw new EOFException("unexpected end of stream");
        }
        if (b == MAGIC_COMPR) {
            is = new GZIPInputStream(is);
        } else if (b != MAGIC_PLAIN) {
            is.close();
            throw new IOException("bad magic byte " + b);
        }
        return is;
    }
}
