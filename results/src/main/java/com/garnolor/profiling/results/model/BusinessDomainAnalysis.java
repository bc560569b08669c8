/*
 * Exports the results of business-domain detection for one element. The constructor converts the
 * bean's array of domain matches and its array of sample row items into child elements, and keeps
 * null arrays as null. writeStructure always emits two objects, one for results and one for the
 * row. In each it opens an array only when the matching children exist, and each child writes a
 * single empty object with attributes. Neither this element nor its children produce HTML, and
 * none of them allow drill-down.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.BusinessDomainBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BusinessDomainAnalysis extends AbstractNamedElement {

    private static final String BUSINESS_DOMAIN_RESULTS = "businessDomainResults";
    private static final String BUSINESS_DOMAIN_ROW = "businessDomainRow";

    /**
     * Null when the bean had no results. It is returned as-is by getResults, so callers must
     * handle null.
     */
    private final BusinessDomainResult[] results;

    private final BusinessDomainRowItem[] row;

    protected BusinessDomainAnalysis(final AbstractModelElement parent, final BusinessDomainBean bean) {
        super(parent, bean);
        this.results = createResult(bean.getResults());
        this.row = createRow(bean.getRow());
    }

    /**
     * Builds one child per bean and keeps the order of the beans. A null input gives null, and an
     * empty input gives an empty array.
     */
    private BusinessDomainResult[] createResult(final BusinessDomainBean.BusinessDomainResultBean[] results) {
        if (results == null) {
            return null;
        }
        final BusinessDomainResult[] out = new BusinessDomainResult[results.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new BusinessDomainResult(this, results[i]);
        }

        return out;
    }

    /**
     * Mirrors createResult for row items: null stays null, and order is kept.
     */
    private BusinessDomainRowItem[] createRow(final BusinessDomainBean.BusinessDomainRowItemBean[] row) {
        if (row == null) {
            return null;
        }
        final BusinessDomainRowItem[] out = new BusinessDomainRowItem[row.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new BusinessDomainRowItem(this, row[i]);
        }
        return out;
    }

    @Override
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
        // The object is written even when results is null, and in that case it has no array. An
        // empty array still writes an empty array, so the two cases can be told apart in the
        // output.
        w.startObject(BUSINESS_DOMAIN_RESULTS, null);
        if (results != null) {
            w.startArray();
            for (int i = 0; i < results.length; i++) {
                results[i].writeStructure(w, formatter, page, monitor);
            }
            w.endArray();
        }
        w.endObject(BUSINESS_DOMAIN_RESULTS);

        // The same null rule as for results applies here, with the row items written after all the
        // results.
        w.startObject(BUSINESS_DOMAIN_ROW, null);
        if (row != null) {
            w.startArray();
            for (int i = 0; i < row.length; i++) {
                row[i].writeStructure(w, formatter, page, monitor);
            }
            w.endArray();
        }
        w.endObject(BUSINESS_DOMAIN_ROW);
    }

    /**
     * HTML export writes nothing for business domains.
     */
    @Override
    public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page, final IMonitor monitor) throws IOException, InterruptedException {
    }

    public BusinessDomainResult[] getResults() {
        return results;
    }


    /**
     * One detected domain and the share of values that matched it.
     */
    public static class BusinessDomainResult extends AbstractModelElement implements IDrillDownPoint {

        private static final String BUSINESS_DOMAIN_RESULT = "businessDomainResult";
        private static final String BUSINESS_DOMAIN_RESULT_NAME = "domainName";
        private static final String BUSINESS_DOMAIN_RESULT_PERCENT = "percent";

        private final BusinessDomainType domain;

        private final Double percent;


        protected BusinessDomainResult(final AbstractModelElement parent, final BusinessDomainBean.BusinessDomainResultBean bean) {
            super(parent);
            this.domain = bean.getDomain();
            this.percent = bean.getPercent();
        }

        /**
         * Drill-down is always refused, and getDrillDownSelect returns null to match.
         */
        @Override
        public boolean canDrillDown() {
            return false;
        }

        @Override
        public DrillDownSelect getDrillDownSelect() {
            return null;
        }

        @Override
        public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page, final IMonitor monitor) throws IOException, InterruptedException {
            final Map<String, String> attr = new HashMap<String, String>();
            // The domain's display name goes through the formatter as a STRING, so the domain must
            // not be null here.
            attr.put(BUSINESS_DOMAIN_RESULT_NAME, formatter.format(domain.getName(), StatResultType.STRING));
            // The percent is not formatted. A null percent is written as "null", and 12.5 is
            // written as "12.5".
            attr.put(BUSINESS_DOMAIN_RESULT_PERCENT, String.valueOf(percent));
            w.emptyObject(BUSINESS_DOMAIN_RESULT, attr);
        }

        @Override
        public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page, final IMonitor monitor) throws IOException, InterruptedException {

        }

        public BusinessDomainType getDomain() {
            return domain;
        }

        public Double getPercent() {
            return percent;
        }
    }


    /**
     * One column and value pair from the sample row.
     */
    public static class BusinessDomainRowItem extends AbstractModelElement implements IDrillDownPoint {

        /**
         * The element tag here is "item", which differs from the outer "businessDomainRow"
         * constant.
         */
        private static final String BUSINESS_DOMAIN_ROW = "item";
        private static final String BUSINESS_DOMAIN_ROW_ITEM_COLNAME = "colname";
        private static final String BUSINESS_DOMAIN_ROW_ITEM_VALUE = "value";

        private final String colname;

        private final String value;

        public BusinessDomainRowItem(final AbstractModelElement parent, final BusinessDomainBean.BusinessDomainRowItemBean bean) {
            super(parent);
            this.colname = bean.getColname();
            this.value = bean.getValue();
        }

        @Override
        public boolean canDrillDown() {
            return false;
        }

        @Override
        public DrillDownSelect getDrillDownSelect() {
            return null;
        }

        @Override
        public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page, final IMonitor monitor) throws IOException, InterruptedException {
            final Map<String, String> attr = new HashMap<String, String>();
            // Both the column name and the value pass through the formatter as STRING before they
            // become attributes.
            attr.put(BUSINESS_DOMAIN_ROW_ITEM_COLNAME, formatter.format(colname, StatResultType.STRING));
            attr.put(BUSINESS_DOMAIN_ROW_ITEM_VALUE, formatter.format(value, StatResultType.STRING));
            w.emptyObject(BUSINESS_DOMAIN_ROW, attr);
        }

        @Override
        public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page, final IMonitor monitor) throws IOException, InterruptedException {

        }
    }
}
