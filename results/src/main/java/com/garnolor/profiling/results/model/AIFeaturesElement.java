/*
 * Exports the AI features of a column into the structured output. The constructor turns the
 * optional HyperLogLog part and the optional column fingerprint part of the bean into child
 * elements. writeStructure then asks each child that exists to write itself straight into the
 * caller's writer, with no wrapping object. Each child writes a single empty object that carries
 * only attributes. HTML export produces nothing at this level or in either child.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.AIFeaturesBean;
import com.garnolor.profiling.results.bean.ColumnFingerprintBean;
import com.garnolor.profiling.results.bean.HLLBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AIFeaturesElement extends AbstractNamedElement {


    static final String AI_FEATURES_NAME = "aiFeatures";

    private final HLLElement hllElement;
    private final ColumnFingerprintElement fingerprintElement;

    protected AIFeaturesElement(final AbstractModelElement parent, final AIFeaturesBean bean) {
        super(parent, bean);

        // Either child is null when the bean lacks that part, so a bean with neither part writes
        // nothing at all.
        this.hllElement = createHLLElement(bean);
        this.fingerprintElement = createFingerprintElement(bean);
    }

    /**
     * Returns null rather than an element when the bean holds no HyperLogLog data; writeStructure
     * checks for that.
     */
    private HLLElement createHLLElement(final AIFeaturesBean aiFeaturesBean) {
        if (aiFeaturesBean.getHllBean() == null) {
            return null;
        }
        return new HLLElement(this, aiFeaturesBean.getHllBean());
    }

    /**
     * Returns null when the bean holds no fingerprint, so writeStructure can skip it.
     */
    private ColumnFingerprintElement createFingerprintElement(final AIFeaturesBean aiFeaturesBean) {
        if (aiFeaturesBean.getFingerprintBean() == null) {
            return null;
        }
        return new ColumnFingerprintElement(this, aiFeaturesBean.getFingerprintBean());
    }


    @Override
    public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page, final IMonitor monitor)
            throws IOException, InterruptedException {
        // The HyperLogLog object is always written before the fingerprint object when both are
        // present. Neither is wrapped in an object named after this element.
        if (hllElement != null) {
            hllElement.writeStructure(w, formatter, page, monitor);
        }
        if (fingerprintElement != null) {
            fingerprintElement.writeStructure(w, formatter, page, monitor);
        }
    }

    @Override
    public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page, final IMonitor monitor)
            throws IOException, InterruptedException {
        // no implementation
    }


    /**
     * Child element that keeps the HyperLogLog sketch as the string read from the bean when it is
     * constructed.
     */
    private static class HLLElement extends AbstractModelElement {

        private static final String HLL_ELEMENT = "hll";
        private static final String HLL_REPRESENTATION = "value";

        private final String hllRepresentation;

        public HLLElement(final AbstractModelElement parent, final HLLBean bean) {
            super(parent);

            this.hllRepresentation = bean.getHllRepresentation();
        }

        @Override
        public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page, final IMonitor monitor) throws IOException, InterruptedException {
            Map<String, String> attr = new HashMap<>();
            // The string is passed through the formatter as a STRING before it is used as the
            // value attribute.
            attr.put(HLL_REPRESENTATION, formatter.format(hllRepresentation, StatResultType.STRING));
            // Written as an empty "hll" object, so the sketch lives only in its attribute and the
            // object has no body.
            w.emptyObject(HLL_ELEMENT, attr);
        }

        @Override
        public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page, final IMonitor monitor) throws IOException, InterruptedException {
            //empty
        }
    }

    /**
     * Child element that keeps the embedding type, its version and the vector of doubles read from
     * the bean when it is constructed.
     */
    static class ColumnFingerprintElement extends AbstractModelElement {

        private static final String FINGERPRINT_NODE = "fingerprint";
        private static final String EMBEDDING_TYPE = "type";
        private static final String EMBEDDING_VERSION = "version";

        private final String type;
        private final String version;
        private final double[] fingerprint;


        public ColumnFingerprintElement(final AbstractModelElement parent, final ColumnFingerprintBean bean) {
            super(parent);
            this.fingerprint = bean.getFingerprint();
            this.type = bean.getType();
            this.version = bean.getVersion();
        }

        @Override
        public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page, final IMonitor monitor) throws IOException, InterruptedException {
            // Type and version go in without passing through the formatter. Arrays.toString
            // renders the vector as, for example, "[0.5, 1.25]", and renders a null array as
            // "null".
            final Map<String, String> fingerprintMap = new HashMap<>();
            fingerprintMap.put(EMBEDDING_TYPE, type);
            fingerprintMap.put(EMBEDDING_VERSION, version);
            fingerprintMap.put(FINGERPRINT_NODE, Arrays.toString(fingerprint));
            // The object and its vector attribute share the name "fingerprint".
            w.emptyObject(FINGERPRINT_NODE, fingerprintMap);
        }

        @Override
        public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page, final IMonitor monitor) throws IOException, InterruptedException {
            //empty
        }
    }
}
