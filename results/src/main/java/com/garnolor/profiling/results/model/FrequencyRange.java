/*
 * Describes how a frequency distribution was bucketed, built from a FrequencyBean in one of three
 * modes. These are a fixed interval width with an optional unit, a bucket count between a
 * deserialized from and to, or otherwise a prefix value. The single count field holds the number
 * for whichever mode applies, and writeStructure emits it under a matching attribute of an empty
 * range element. HTML output reuses the same element.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FrequencyRange extends AbstractModelElement {

    /**
     * Mode constants stored in rangeType. The constructor checks INTERVAL first, then FIXED, and
     * falls back to PREFIX.
     */
    public static final int PREFIX = 0;

    public static final int FIXED = 1;

    public static final int INTERVAL = 2;

    private static final String ATTR_TO = "to";

    private static final String ATTR_FROM = "from";

    private static final String ATTR_COUNT = "count";

    private static final String ATTR_INTERVAL = "interval";

    private static final String ATTR_INTUNIT = "unit";

    private static final String ATTR_PREFIX = "prefix";

    private static final String ELEM_RANGE = "range";

    /**
     * Meaning depends on rangeType: the interval width for INTERVAL, the bucket count for FIXED,
     * and the value written as the prefix attribute for PREFIX.
     */
    private final int count;

    /**
     * Set only in FIXED mode; null in the other two modes.
     */
    private final Object from, to;

    private final int rangeType;

    private final RangeIntervalUnit rangeIntervalUnit;

    FrequencyRange(final AbstractModelElement parent, final FrequencyBean bean, final IStringSerializer ss) {
        super(parent);
        // A non-null interval wins even when the bean also has from and to, which are then
        // ignored.
        if (bean.getRangeInterval() != null) {
            this.count = bean.getRangeInterval();
            this.rangeIntervalUnit = bean.getRangeIntervalUnit();
            this.from = null;
            this.to = null;
            this.rangeType = INTERVAL;
        } else {
            this.count = bean.getRangeCount();
            this.rangeIntervalUnit = null;
            // Both bounds must be present before either is deserialized. With only one of them
            // set, the range falls back to PREFIX and keeps rangeCount.
            if (bean.getRangeFrom() != null && bean.getRangeTo() != null) {
                this.from = ss.deserialize(bean.getRangeFrom());
                this.to = ss.deserialize(bean.getRangeTo());
                this.rangeType = FIXED;
            } else {
                this.from = null;
                this.to = null;
                this.rangeType = PREFIX;
            }
        }
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return the rangeType
     */
    public int getRangeType() {
        return rangeType;
    }

    /**
     * @return the from
     */
    public Object getFrom() {
        return from;
    }

    /**
     * @return the to
     */
    public Object getTo() {
        return to;
    }

    public RangeIntervalUnit getRangeIntervalUnit() {
        return this.rangeIntervalUnit;
    }

    /**
     * @return the type of values of range
     */
    public ProfileColumnType getValueType() {
        // writeStructure does not use this; it casts the parent to Frequencies and asks it
        // directly, so the parent must be a Frequencies there.
        return getParentValueType();
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#writeStructure(com.garnolor.dqc.io.commons.
     * IStructureWriter, com.garnolor.profiling.results.model.IResultFormatter,
     * com.garnolor.profiling.results.model.export.IPage, com.garnolor.profiling.results.model.IMonitor)
     */
    @Override
    public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        final Map attrs = new HashMap();
        final StatResultType resultType = StatResultType.getCorrespondingResultType(((Frequencies) getParentElement())
                .getValueType());
        // For example, interval mode with width 5 writes interval="5", plus unit when one is set.
        // Fixed mode with 10 buckets writes count="10" with formatted from and to. Prefix mode
        // writes only the prefix attribute.
        if (rangeType == PREFIX)
            attrs.put(ATTR_PREFIX, String.valueOf(count));
        else if (rangeType == FIXED) {
            attrs.put(ATTR_COUNT, String.valueOf(count));
            attrs.put(ATTR_FROM, formatter.format(from, resultType));
            attrs.put(ATTR_TO, formatter.format(to, resultType));
        } else {
            attrs.put(ATTR_INTERVAL, String.valueOf(count));
            if (this.rangeIntervalUnit != null) {
                attrs.put(ATTR_INTUNIT, this.rangeIntervalUnit.toString());
            }
        }
        w.emptyObject(ELEM_RANGE, attrs);
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#writeHtml(com.garnolor.dqc.io.commons.IStructureWriter
     * , com.garnolor.profiling.results.model.IResultFormatter, com.garnolor.profiling.results.model.export.IHtmlPage,
     * com.garnolor.profiling.results.model.IMonitor)
     */
    @Override
    public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        writeStructure(w, formatter, page.getPage(null), monitor);
    }
}
