/*
 * Represents one bar of a frequency distribution: a row count for either a single value or a
 * from/to range. Its percentage is taken against the parent Frequencies total. As a drill-down
 * point it builds a select that restricts the drill-down column to that value or range, first
 * converting the bounds to the database form for the parent's value type. Structure and HTML
 * output are the same empty item element, carrying count, percent and either value or from/to. The
 * parent must be a Frequencies, since both writing and the percentage cast to it.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.Map;

public class FrequencyItem extends AbstractModelElement implements IDrillDownPoint {
    private static final String ATTR_COUNT = "count";

    private static final String ATTR_PERCENT = "percent";

    private static final String ATTR_VALUE = "value";

    private static final String ATTR_TO = "to";

    private static final String ATTR_FROM = "from";

    private static final String ELEM_ITEM = "item";

    private final long count;

    /**
     * For a discrete item only from holds the value and to stays null; for a range either bound
     * may be null, and that side is then left open.
     */
    private final Object from, to;

    /**
     * Set by which constructor was used, not by whether to is null, so a range whose two bounds
     * are null still counts as ranged.
     */
    private final boolean ranged;

    FrequencyItem(final AbstractModelElement parent, final long count, final Object val) {
        super(parent);
        this.count = count;
        this.from = val;
        this.to = null;
        this.ranged = false;
    }

    FrequencyItem(final AbstractModelElement parent, final long count, final Object from, final Object to) {
        super(parent);
        this.count = count;
        this.from = from;
        this.to = to;
        this.ranged = true;
    }

    /**
     * @return the count
     */
    public long getCount() {
        return count;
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

    @Override
    public boolean canDrillDown() {
        return isDrillDownAllowed();
    }

    @Override
    public DrillDownSelect getDrillDownSelect() {
        final DrillDownSelect select = createDrillDownSelect();
        final String column = getDrillDownColumn();
        final IValueConvertor vc = ProfileValueConvertUtil
                .getDbValueConvertorForClass(ProfileTypeUtil.getClassForProfileColumnType(getParentValueType()));
        // A range is half-open: from is inclusive and to is exclusive, and a null bound adds no
        // condition. For example, from 10 to 20 gives column >= 10 and column < 20, with the
        // description text " from 10 to 20".
        if (ranged) {
            final StringBuilder rangeSb = new StringBuilder();
            if (this.from != null) {
                select.addCondition(new DrillDownSelect.Condition(column, vc.toInternal(this.from), ">="));
                rangeSb.append(" from " + this.from);
            }
            if (this.to != null) {
                select.addCondition(new DrillDownSelect.Condition(column, vc.toInternal(this.to), "<"));
                rangeSb.append(" to " + this.to);
            }
            select.addDescription("frequency range{0} of ({1})", rangeSb.toString(), getParentExpression());
        } else {
            // A discrete value uses the two-argument condition, which sets no explicit operator
            // here.
            select.addCondition(new DrillDownSelect.Condition(column, vc.toInternal(this.from)));
            select.addDescription("frequency discrete value {0} of ({1})", this.from, getParentExpression());
        }
        return select;
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#writeStructure(com.garnolor.dqc.io.commons.IStructureWriter,
     * com.garnolor.profiling.results.model.IResultFormatter, com.garnolor.profiling.results.model.export.IPage,
     * com.garnolor.profiling.results.model.IMonitor)
     */
    @Override
    public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        final Map<String, String> attrs = ArrayUtil.asMap(new String[] { ATTR_COUNT, String.valueOf(this.count) });
        // The percentage is not stored; it is recomputed from the parent total on every write and
        // then formatted.
        attrs.put(ATTR_PERCENT, formatter.formatPercents(getPercentage()));
        final ProfileColumnType valueType = ((Frequencies) getParentElement()).getValueType();
        final StatResultType resultType = StatResultType.getCorrespondingResultType(valueType);
        // Both range attributes are written even when a bound is null, and that null is handed to
        // the formatter unchanged.
        if (ranged) {
            attrs.put(ATTR_FROM, formatter.format(this.from, resultType));
            attrs.put(ATTR_TO, formatter.format(this.to, resultType));
        } else
            attrs.put(ATTR_VALUE, formatter.format(this.from, resultType));
        w.emptyObject(ELEM_ITEM, attrs);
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
        // HTML output is exactly the structure element, written with page.getPage(null) as its
        // page.
        writeStructure(w, formatter, page.getPage(null), monitor);
    }

    /**
     * Get percentage.
     * @return percentage
     */
    public double getPercentage() {
        final Frequencies f = (Frequencies) getParentElement();
        final long rowCount = f.getTotalCount();
        // Computed in floating point: for example, 25 of 200 rows gives 12.5. A total of zero
        // yields Infinity, or NaN when the count is also zero.
        return getCount() * 100.0 / rowCount;
    }

}
