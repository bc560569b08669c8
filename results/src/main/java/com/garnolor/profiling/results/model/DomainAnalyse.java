/*
 * Holds the result of checking a profile column's values against a domain: valid and invalid
 * counts, plus sample values that matched (examples) and did not (exceptions). The constructor
 * picks a value convertor and a string serializer from the parent column's value type. All Example
 * objects share these to turn their stored strings back into values. Any part the bean lacks stays
 * null, and writeStructure skips it, though both arrays are always opened and closed. Nothing is
 * written to HTML; each Example can drill down to a contiguous range of an index column that
 * starts at its own index.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.DomainItemBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Represents structure describing how values in profile column belongs to
 * some domain. Contains subelements:
 * <ul>
 *   <li>valid cases</li>
 *   <li>invalid cases</li>
 *   <li>examples of valid cases</li>
 *   <li>examples of invalid cases</li>
 * </ul>
 */
public class DomainAnalyse extends AbstractNamedElement {
    
    public static final String DOM_NUMERIC = "numeric";
    public static final String DOM_DATETIME = "datetime";
    public static final String DOM_ENUM = "enum";
    public static final String DOM_SPECVAL = "specval";
    public static final String DOM_PATTERN = "pattern";
    public static final String DOM_DISTRIB = "distrib";
    
    /**
     * Structure tags: the outer object, then the wrapper objects for the example and exception
     * lists.
     */
    private static final String DOMAIN_ANALYSE = "domainAnalyse";
    private static final String DOMAIN_ANALYSE_EXM = "examples";
    private static final String DOMAIN_ANALYSE_EXC = "exceptions";

    private final Count valid;
    
    private final Count invalid;
    
    private final Example[] examples;
    
    private final Example[] exceptions;
    
    protected DomainAnalyse(AbstractModelElement parent, DomainItemBean bean) {
        super(parent, bean);
        // The parent column's value type determines the Java class, and the class determines both
        // the convertor and the serializer used for every example value.
        Class ct = ProfileTypeUtil.getClassForProfileColumnType(getParentValueType());
        IValueConvertor vc = ProfileValueConvertUtil.getValueConvertorForClass(ct);
        IStringSerializer ss = StringSerializerFactory.getSerializer(ct);
        
        // Either count is null when the bean has no matching counter, which writeCount then skips.
        valid = createCount("valid", bean.getValid());
        invalid = createCount("invalid", bean.getInvalid());
        
        // The description "example" or "exception" is kept per element and shown in its drill-down
        // description.
        examples = createExamples("example", bean.getExamples(), vc, ss);
        exceptions = createExamples("exception", bean.getExceptions(), vc, ss);
    }

    public Example[] getExamples() {
        return examples;
    }

    public Example[] getExceptions() {
        return exceptions;
    }

    public Count getValid() {
        return valid;
    }

    public Count getInvalid() {
        return invalid;
    }
    

    private Count createCount(String name, DomainItemBean.CounterBean bean) {
        if (bean == null) {
            return null;
        }
        // Only counts of values and cases are given here, with no percentages, and -1 means no
        // indicator.
        return new Count(this, name, bean.getNumValues(), bean.getNumCases(), -1);
    }

    /**
     * A null bean array stays null and writes nothing, while an empty array still writes an empty
     * wrapper object.
     */
    private Example[] createExamples(String name, DomainItemBean.ExampleBean[] ebs, IValueConvertor vc, IStringSerializer ss) {
        if (ebs == null) {
            return null;
        }
        Example[] out = new Example[ebs.length];
        for (int i = 0; i < out.length; i++){
            out[i] = new Example(this, name, ebs[i], vc, ss);
        }
        return out;
    }

    @Override
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        // no HTML output
    }

    @Override
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) 
            throws IOException, InterruptedException {
        // Both arrays are always written, so a bean with nothing set produces two empty arrays.
        w.startObject(DOMAIN_ANALYSE, getAttMap());
        
        w.startArray();
        writeCount(w, formatter, page, monitor, valid);
        writeCount(w, formatter, page, monitor, invalid);
        w.endArray();
        
        w.startArray();
        writeExamples(w, formatter, page, monitor, DOMAIN_ANALYSE_EXM, examples);
        writeExamples(w, formatter, page, monitor, DOMAIN_ANALYSE_EXC, exceptions);
        w.endArray();        
        
        w.endObject(DOMAIN_ANALYSE);
    }
    
    private static void writeCount(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor, 
            Count cnt) throws IOException, InterruptedException {
        if (cnt != null) {
            cnt.writeStructure(w, formatter, page, monitor);
        }
        
    }
    
    private static void writeExamples(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor, 
            String tag, Example[] exs) throws IOException, InterruptedException {
        if (exs != null) {
            // The wrapper object has no attributes; each example is written as an empty element
            // inside its array.
            w.startObject(tag, null);
            w.startArray();
            
            for (int i = 0; i < exs.length; i++) {
                exs[i].writeStructure(w, formatter, page, monitor);
            }
            
            w.endArray();
            w.endObject(tag);
        }
    }

    /**
     * <p>Represents 'example' model element in domain analyse report.</p>
     */
    public static class Example extends AbstractModelElement implements IDrillDownPoint {
        private static final String DOMAIN_EXAMPLE = "example";
        private static final String DOMAIN_EXAMPLE_VAL = "value";
        private static final String DOMAIN_EXAMPLE_VALUES = "numValues";
        private static final String DOMAIN_EXAMPLE_NC = "numCases";
        
        
        /**
         * Either "example" or "exception", as passed by createExamples.
         */
        private final String description;
        
        private final Object value;
        
        private final long numValues;
        
        private final long numCases;
        
        /**
         * A negative value means the example has no drill-down range.
         */
        private final long drillDownIndex; 
        
        protected Example(AbstractModelElement parent, String description, DomainItemBean.ExampleBean bean, 
                IValueConvertor vc, IStringSerializer ss) {
            super(parent);
            
            this.description = description;
            // The stored string is first deserialized for the column's class, then converted from
            // its internal form to the value shown.
            value = vc.fromInternal(ss.deserialize(bean.getValue()));
            numValues = bean.getNumValues();
            numCases = bean.getNumCases();
            drillDownIndex = bean.getDrillDownIndex();
        }

        public Object getValue() {
            return value;
        }

        public long getNumValues() {
            return numValues;
        }

        public long getNumCases() {
            return numCases;
        }

        /**
         * Indicates that this example has a drill-down index and drill down is allowed.
         * 
         * @return {@code true} if a drill down request can be generated
         */
        @Override
        public boolean canDrillDown() {
            // Drill-down needs both a non-negative index and permission from the base element.
            return drillDownIndex >= 0 && super.isDrillDownAllowed();
        }

        @Override
        public DrillDownSelect getDrillDownSelect() {
            // The range is half-open, e.g. index 40 with 5 cases selects rows where the column is
            // at least 40 and below 45. Without an index, the base select is returned with no
            // conditions.
            DrillDownSelect dds = createDrillDownSelect();
            if (drillDownIndex >= 0) {
                dds.addCondition(new DrillDownSelect.Condition(getDrillDownColumn(), Long.valueOf(drillDownIndex), ">="));
                dds.addCondition(new DrillDownSelect.Condition(getDrillDownColumn(), Long.valueOf(drillDownIndex + numCases), "<"));
                // Placeholder 0 is the description, 1 the example value and 2 the parent
                // expression.
                dds.addDescription("{0} value ({1}) of ({2})", description, value, getParentExpression());
            }
            return dds;
        }
        
        @Override
        public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
                throws IOException, InterruptedException {
            // no HTML output
        }

        @Override
        public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor)
                throws IOException, InterruptedException {
            // The result type from the parent's value type selects how the formatter renders the
            // value.
            StatResultType rt = StatResultType.getCorrespondingResultType(getParentValueType());
            Map attr = new HashMap();
            attr.put(DOMAIN_EXAMPLE_VAL, formatter.format(value, rt));
            // Both counts are written as plain decimal strings, without the formatter.
            attr.put(DOMAIN_EXAMPLE_NC, String.valueOf(numCases));
            attr.put(DOMAIN_EXAMPLE_VALUES, String.valueOf(numValues));
            // The index attribute appears only when the example has a drill-down range.
            if (drillDownIndex >= 0) {
                attr.put("index", Long.toString(drillDownIndex));
            }
            w.emptyObject(DOMAIN_EXAMPLE, attr);
        }
    }
}
