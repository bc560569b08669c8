/*
 * Holds one statistic computed for a profiled column: its type, result value type, flags and an
 * array of result items. Stored values are deserialized with a serializer chosen by the result
 * type and then converted from their internal form. A multiple statistic gets one item per stored
 * result, and a single one gets exactly one. The three count types get count items that drill down
 * by the null-ness of the value column. Both writers emit a stat object with type and multiple
 * attributes and let each result write itself.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.bean.StatItemBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile column statistic container.
 *
 */
public class Stat extends AbstractModelElement {

    private static final String ATTR_MULTIPLE = "multiple";

    private static final String ATTR_TYPE = "type";

    private static final String ELEM_STAT = "stat";

    private final ColumnStatisticType type;

    private final StatResultType resultType;

    private final boolean multiple;

    private final boolean internal;

    private final StatResult[] results;
    
    /**
     * Extra attributes set through setMap; when non-null, HTML export also renders the statistic
     * to a separate page.
     */
    private Map map;

    /**
     * Creates new model container.
     * @param parent parent model element.
     * @param valueColumn profiled value column.
     * @param bean source bean.
     */
    Stat(AbstractModelElement parent, String valueColumn, StatBean bean) {
        super(parent);
        this.type = bean.getType();
        this.resultType = bean.getResultType();
        this.multiple = bean.isMultiple();
        this.internal = bean.isInternal();
        // Serializer and convertor are both chosen by the class for the result type, so stored
        // strings must be in that type's serialized form.
        final Class ct = ProfileTypeUtil.getClassForStatResultType(resultType);
        final IStringSerializer ss = StringSerializerFactory.getSerializer(ct);
        final IValueConvertor vc = ProfileValueConvertUtil.getValueConvertorForClass(ct);
        if (multiple) {
            final StatItemBean[] bns = bean.getResults();
            results = new StatResult[bns.length];
            for (int i = 0; i < results.length; i++) {
                // Each stored item keeps its own drill-down index and count, plus its position i,
                // which quantile items turn into a percentage.
                results[i] = new StatResult(this, vc.fromInternal(ss.deserialize(bns[i].getValue())), bns[i].getDrillDownIndex(), bns[i].getCount(), i);
            }
        } else {
            final Object val = vc.fromInternal(ss.deserialize(bean.getValue()));
            final StatResult sr;
            // Count results have no drill-down index. COUNT adds no condition, COUNT_NULLS adds a
            // null test on the value column, and COUNT_NOT_NULLS adds a not-null test plus
            // ordering by that column.
            if (type == ColumnStatisticType.COUNT) {
                sr = new StatResultCount(this, val, null, null);
            } else if (type == ColumnStatisticType.COUNT_NULLS) {
                sr = new StatResultCount(this, val, new DrillDownSelect.Condition(valueColumn, null, "IS NULL"), null);
            } else if (type == ColumnStatisticType.COUNT_NOT_NULLS) {
                sr = new StatResultCount(this, val, new DrillDownSelect.Condition(valueColumn, null, "IS NOT NULL"), new DrillDownSelect.Order(valueColumn));
            } else {
                // Any other single statistic keeps the bean's drill-down index and count at
                // position 0.
                sr = new StatResult(this, val, bean.getDrillDownIndex(), bean.getCount(), 0);
            }
            results = new StatResult[] {sr};
        }
    }

    /**
     * Returns statistic type.
     * @return statistic type.
     */
    public ColumnStatisticType getType() {
        return type;
    }

    /**
     * Returns <code>true</code> if statistic has multiple results.
     * @return <code>true</code> if statistic has multiple results.
     */
    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Returns <code>true</code> if statistic is additional one profiled for other statistics
     * computation.
     * @return <code>true</code> if statistic is additional one profiled for other statistics
     */
    public boolean isInternal() {
        return internal;
    }

    /**
     * Returns statistic results.
     * @return statistic results.
     */
    public StatResult[] getResults() {
        return results;
    }

    /**
     * Returns statistic result type.
     * @return statistic result type.
     */
    public StatResultType getResultType() {
        return resultType;
    }

    @Override
    protected DrillDownSelect createDrillDownSelect() {
        DrillDownSelect dds = super.createDrillDownSelect();
        dds.addDescription("{0} statistic of ({1})", type.toString(), getParentExpression());
        return dds;
    }

    /** {@inheritDoc} */
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
        HashMap attrs = new HashMap();
        // The type's string form in lower case, so COUNT_NULLS becomes count_nulls.
        attrs.put(ATTR_TYPE, String.valueOf(type).toLowerCase());
        attrs.put(ATTR_MULTIPLE, String.valueOf(multiple));
        w.startObject(ELEM_STAT, attrs);
        w.startArray();
        for (int i = 0; i < results.length; i++) {
            // Every result gets the same monitor, with no task begun and no cancellation check
            // here.
            results[i].writeStructure(w,formatter,page.getPage(null),monitor);
        }
        w.endArray();
        w.endObject(ELEM_STAT);
    }

    /**
     * {@inheritDoc}
     */
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException {
        HashMap attrs = new HashMap();
        attrs.put(ATTR_TYPE, String.valueOf(type).toLowerCase());
        attrs.put(ATTR_MULTIPLE, String.valueOf(multiple));
        // Map entries are merged after type and multiple, so a key with the same name overrides
        // them; the merged attributes also reach the main output below.
        if(map!=null){
            attrs.putAll(map);
            // The statistic is first rendered into an in-memory UTF-8 XML buffer. Flushing before
            // HtmlPrinter.write ensures the buffer holds the whole object, which is then printed
            // as a quantiles page at this page's path.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
            IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
            write(writer,formatter,attrs,page,monitor);
            writer.flush();
            HtmlPrinter.write(baos, "quantiles", page.getAbsFullPath(true), new Extension(page.getRelPath()));
        }
        // The statistic is always written to the main writer as well, carrying the map entries
        // when present.
        write(w,formatter,attrs,(IHtmlPage)page.getPage(null),monitor);
    }
    
    /**
     * Saves map.
     * @param map map.
     */
    void setMap(Map map){
        this.map=map;
    }
    
    /**
     * Writes out to page.
     * @param w writer.
     * @param formatter result formatter.
     * @param attrs attributes of object.
     * @param page page.
     * @param monitor progress monitor.
     * @throws IOException if writing fails.
     * @throws InterruptedException if interrupted.
     */
    private void write(IStructureWriter w, IResultFormatter formatter, HashMap attrs, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException{
        w.startObject(ELEM_STAT, attrs);
        for (int i = 0; i < results.length; i++) {
            // Unlike writeStructure, results are written here without an enclosing array.
            results[i].writeHtml(w,formatter,(IHtmlPage) page.getPage(null),monitor);
        }
        w.endObject(ELEM_STAT);
    }

    /**
     * StatResult uses this to place quantile items, with percent = index * 100 / (count - 1); with
     * 5 results, index 2 gives 50.0 and index 4 gives 100.0.
     */
    public int getResultCount() {
        return results.length;
    }
}
