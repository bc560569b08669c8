/*
 * Exports one business-rule result, which counts the rows where the rule was null, false or true.
 * Each count is a child element keyed by its indicator code. Drill-down uses the indicator column.
 * Both export paths do nothing unless the export flag is set. The HTML path writes the rule to the
 * given writer, records a stat name on the parent, saves a pie chart PNG, renders the same markup
 * again into a buffer, and hands that buffer to HtmlPrinter.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.BusinessRuleBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;

public class BusinessRule extends AbstractNamedIndicatorColumnElement {

    private static final String ELEM_BUSSINES_RULE = "bussinesRule";
    
    /**
     * Indicator codes for the false and true buckets; IND_NULL (-1) is the third code.
     */
    public static final int IND_FALSE = 0;
    public static final int IND_TRUE = 1;

    private final Count countNull;
    private final Count countFalse;
    private final Count countTrue;
    
    
    private final int index;


    /**
     * The index is stored before the counts are built and is later used in the stat name and in
     * the INDEX attribute. The counts are labelled "null", "false" and "true".
     */
    BusinessRule(AbstractModelElement parent, BusinessRuleBean bean, int index) {
        super(parent, bean);
        this.index = index;
        this.countNull = new Count(this, "null", bean.getCountNull(), IND_NULL);
        this.countFalse = new Count(this, String.valueOf(false), bean.getCountFalse(), IND_FALSE);
        this.countTrue = new Count(this, String.valueOf(true), bean.getCountTrue(), IND_TRUE);
    }


    public Count getCountNull(){
        return countNull;
    }

    public Count getCountFalse(){
        return countFalse;
    }

    public Count getCountTrue(){
        return countTrue;
    }
    

    /**
     * Drill-down on a rule uses its indicator column rather than the value column.
     */
    @Override
    protected String getDrillDownColumn(){
        return getIndicatorColumn();
    }

    
    @Override
    public void writeStructure(IStructureWriter w,IResultFormatter formatter, final IPage page, final IMonitor monitor) throws IOException, InterruptedException{
        // When export is off, no part of the rule is written.
        if (! getExport())
            return;
        w.startObject(ELEM_BUSSINES_RULE, getAttMap());
        writeExpression(w);
        w.startArray();
        // The counts are written in the fixed order null, false, true, and each one gets the page
        // returned by getPage(null).
        countNull.writeStructure(w, formatter, page.getPage(null), monitor);
        countFalse.writeStructure(w, formatter, page.getPage(null), monitor);
        countTrue.writeStructure(w, formatter, page.getPage(null), monitor);
        w.endArray();
        w.endObject(ELEM_BUSSINES_RULE);
    }
    
    @Override
    public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page,final IMonitor monitor) throws IOException, InterruptedException{
        if (! getExport())
            return;
        // Writes to the given writer first. It then sets the parent's stat name to index plus
        // "/bussinesRule", for example "2/bussinesRule" for index 2, and this requires the parent
        // to be a Result. After that it draws the chart.
        writeHtmlTo(w, formatter, (IHtmlPage)page.getPage(null), monitor);
        ((Result)getParentElement()).setStatName(this.index + "/" + ELEM_BUSSINES_RULE);
        writeChart(page);

        // The same markup is rendered again as UTF-8 XML into memory, and the writer is flushed
        // before the bytes are handed to HtmlPrinter.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
        IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
        writeHtmlTo(writer, formatter, (IHtmlPage)page.getPage(null), monitor);
        writer.flush();

        //write html output
    HtmlPrinter.write(baos, ELEM_BUSSINES_RULE, page.getAbsFullPath(true), new Extension(page.getRelPath()));
    }


    /**
     * Writes the pie chart as "bussinesRule.png" under the page's absolute path, as a square of
     * PIE_CHART_SIZE on each side. The stream is closed in finally even if drawing fails.
     */
    private void writeChart(IHtmlPage page) throws FileNotFoundException, InterruptedIOException, IOException{
        //write picture
        OutputStream os = new DataOutputStream(new FileOutputStream(page.getAbsFullPath(true) + '/' + ELEM_BUSSINES_RULE + ".png"));
        try {
            page.getChartProducer().createChartImageFile(os, this, IChartProducer.PIE_CHART_SIZE,
                    IChartProducer.PIE_CHART_SIZE);
        } finally {
            os.close();
        }
    }


    /**
     * Adds this rule's index to the attribute map, then writes the expression and the null, false
     * and true counts inside the rule object.
     */
    private void writeHtmlTo(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage htmlPage, IMonitor monitor) throws IOException, InterruptedException {
        Map attMap = getAttMap();
        attMap.put(INDEX, String.valueOf(index));
        w.startObject(ELEM_BUSSINES_RULE, attMap);
        writeExpression(w);
        countNull.writeHtml(w, formatter, (IHtmlPage)htmlPage.getPage(null), monitor);
        countFalse.writeHtml(w, formatter, (IHtmlPage)htmlPage.getPage(null), monitor);
        countTrue.writeHtml(w, formatter, (IHtmlPage)htmlPage.getPage(null), monitor);
        w.endObject(ELEM_BUSSINES_RULE);
    }

}
