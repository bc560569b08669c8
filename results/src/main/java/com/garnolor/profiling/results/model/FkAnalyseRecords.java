/*
 * Records one cell of a foreign-key count matrix: how many records fell into it and the indicator
 * value that marks them. Its only use is as a drill-down point. Selecting it yields a query
 * restricted to rows whose drill-down column equals that indicator. It writes nothing itself in
 * either export.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;

public class FkAnalyseRecords extends AbstractModelElement implements IDrillDownPoint {

    private final long records;
    private final int indicator;
    private final DrillDownSelect.Condition condition;

    FkAnalyseRecords(FkAnalysePart parent, long records, int indicator) {
        super(parent);
        this.records = records;
        this.indicator = indicator;
        // The condition is built once, here, with the indicator boxed as an Integer, so each
        // drill-down select gets the same equality condition.
        condition = new DrillDownSelect.Condition(getDrillDownColumn(), new Integer(indicator));
    }

    public long getRecords() {
        return records;
    }

    public int getIndicator() {
        return indicator;
    }

    public boolean canDrillDown() {
        return isDrillDownAllowed();
    }

    public DrillDownSelect getDrillDownSelect() {
        // A fresh select is created on each call and then narrowed by this cell's condition.
        DrillDownSelect dds = createDrillDownSelect();
        dds.addCondition(condition);
        return dds;
    }

    /**
     * Both export methods have empty bodies, so a records cell adds no output of its own.
     */
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor)
	throws IOException, InterruptedException {}

    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
	throws IOException, InterruptedException {}
}
