/*
 * Models one named part of a foreign-key analysis, built from a bean and a part tag name. The
 * structure export and the HTML export write the same thing: an object named by that tag, carrying
 * the element's attribute map and its expression.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.FkAnalysePartBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;

import java.io.IOException;

public class FkAnalysePart extends AbstractNamedIndicatorColumnElement {

    /**
     * Tag name used to open and close this part's object in both exports.
     */
    private final String part;

    protected FkAnalysePart(AbstractModelElement parent, FkAnalysePartBean bean, String part) {
        super(parent, bean);
        this.part = part;
    }

    public boolean isDrillDownAllowed() {
        return super.isDrillDownAllowed();
    }

    /**
     * Drill-down filters on the indicator column, so records under this part select rows by their
     * indicator value.
     */
    public String getDrillDownColumn() {
        return getIndicatorColumn();
    }

    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        w.startObject(part, getAttMap());
        writeExpression(w);
        w.endObject(part);
    }

    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        w.startObject(part, getAttMap());
        writeExpression(w);
        w.endObject(part);
    }
}
