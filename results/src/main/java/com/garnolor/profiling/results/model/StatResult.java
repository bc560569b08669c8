package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Profile column statistic item container.
 *
 */
public class StatResult extends AbstractModelElement implements IDrillDownPoint {

    private static final String ATTR_VALUE = "value";

    private static final String ATTR_COUNT = "count";

    private static final String ELEM_ITEM = "item";

    private static final String ATTR_PERCENT = "percent";

    private final Object value;

    /**
     * A negative drill-down index means there is no index-based drill-down: canDrillDown() is
     * false and no "index" attribute is written.
     */
    private final long drillDownIndex;

    /**
     * Null when no count is known; the count attribute is then left out.
     */
    private final Long count;

    private final long index;

    /**
     * Creates new model container.
     * @param parent parent model element.
     * @param value result value.
     * @param drillDownIndex drill down index.
     * @param count drill-down expected count.
     * @param index index of result.
     */
    StatResult(AbstractModelElement parent, Object value, long drillDownIndex, Long count, long index) {
        super(parent);
        this.value = value;
        this.drillDownIndex = drillDownIndex;
        this.count = count;
        this.index = index;
    }

    /**
     * Returns result value.
     * @return result value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns drill-down expected resulting rows count.
     * @return drill-down expected resulting rows count.
     */
    public Long getCount() {        
        return count;
    }

    /** {@inheritDoc} */
    public boolean canDrillDown() {
        // Both an index and permission from the model are required.
        return drillDownIndex >= 0 && isDrillDownAllowed();
    }

    /** {@inheritDoc} */
    public DrillDownSelect getDrillDownSelect() {
        DrillDownSelect select = createDrillDownSelect();
        if (drillDownIndex >= 0) {
            select.setIndexColumn(getDrillDownColumn());
            select.setInitialIndex(drillDownIndex);
        }
        return select;
    }

    /** {@inheritDoc} */
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
        w.emptyObject(ELEM_ITEM, getAttr(formatter));
    }

    /** {@inheritDoc} */
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException {
        // HTML output is the same empty item element as the structure output.
        writeStructure(w, formatter, page.getPage(null), monitor);
    }

    /**
     * Returns attributes map. 
     * @param formatter formatter for values.
     * @return attributes map.
     */
    private Map getAttr(IResultFormatter formatter){
        HashMap map = new HashMap();
        // The parent must be a Stat; the value is formatted by that statistic's result type.
        map.put(ATTR_VALUE, formatter.format(value, ((Stat)getParentElement()).getResultType()));
        if(((Stat)getParentElement()).getType() == ColumnStatisticType.QUANTILES) {
            map.put(ATTR_PERCENT, formatter.formatPercents(getPercentage()));
        }
        if(count != null){
            map.put(ATTR_COUNT, count.toString());
        }
        if (drillDownIndex >= 0) {
            map.put("index", Long.toString(drillDownIndex));
        }
        return map;
    }

    private double getPercentage() {
        Stat s = (Stat)getParentElement();
        // Indexes spread linearly from 0 to 100 over the results: with 5 quantiles, index 2 gives
        // 2 * 100.0 / 4 = 50.
        return index * 100.0 / (s.getResultCount() - 1);
    }
}
