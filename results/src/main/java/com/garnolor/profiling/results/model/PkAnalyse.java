/*
 * Primary-key analysis of an indicator column, holding counts of null, unique and non-unique
 * values taken from a PkAnalyseBean. Structure export writes a pkAnalyse element with the
 * expression and an array of the three counts. HTML export first writes the counts into the given
 * writer, then writes a square pie chart PNG into the page directory. It then renders the element
 * again into an in-memory UTF-8 buffer and hands that buffer to HtmlPrinter for the page file.
 * Both exports do nothing unless this element is marked for export.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.PkAnalyseBean;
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

public class PkAnalyse extends AbstractNamedIndicatorColumnElement {

    private static final String ELEM_PK_ANALYSE = "pkAnalyse";

    public static final int IND_NON_UNIQUE = 0;

    public static final int IND_UNIQUE = 1;

    private final Count countNull, countUnique, countNonUnique;

    /**
     * Position of this analysis within its parent Result. It becomes the index attribute and the
     * prefix of the stat name; for example, index 2 gives "2/pkAnalyse".
     */
    private final int index;

    /**
     * Constructor.
     *
     * @param parent
     *        Parent element
     * @param bean
     *        Data to fill element with
     */
    PkAnalyse(final AbstractModelElement parent, final PkAnalyseBean bean, final int index) {
        super(parent, bean);
        this.index = index;
        countNull = new Count(this, "null", bean.getCountNull(), IND_NULL);
        countUnique = new Count(this, "unique", bean.getCountUnique(), IND_UNIQUE);
        // Only the non-unique count also receives the bean's non-unique record count.
        countNonUnique = new Count(this, "non-unique", bean.getCountNonUnique(), bean.getCountNonUniqueRecs(),
                IND_NON_UNIQUE);
    }

    /**
     * @return the countNull
     */
    public Count getCountNull() {
        return countNull;
    }

    /**
     * @return the countUnique
     */
    public Count getCountUnique() {
        return countUnique;
    }

    /**
     * @return the countNonUnique
     */
    public Count getCountNonUnique() {
        return countNonUnique;
    }

    @Override
    protected String getDrillDownColumn() {
        // Drill-down from this analysis filters on the indicator column.
        return getIndicatorColumn();
    }

    @Override
    public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        if (!getExport())
            return;
        w.startObject(ELEM_PK_ANALYSE, getAttMap());
        writeExpression(w);
        w.startArray();
        // Counts are written in the fixed order null, unique, non-unique inside one array.
        countNull.writeStructure(w, formatter, page.getPage(null), monitor);
        countUnique.writeStructure(w, formatter, page.getPage(null), monitor);
        countNonUnique.writeStructure(w, formatter, page.getPage(null), monitor);
        w.endArray();
        w.endObject(ELEM_PK_ANALYSE);
    }

    @SuppressWarnings({ "resource", "boxing" })
    @Override
    public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        if (!getExport())
            return;
        writeHtmlTo(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        ((Result) getParentElement()).setStatName(index + "/" + ELEM_PK_ANALYSE);
        writeChart(page);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
        final IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
        // The second rendering goes into baos, which HtmlPrinter reads. The writer is flushed
        // first so that all buffered XML reaches baos before printing.
        writeHtmlTo(writer, formatter, (IHtmlPage) page.getPage(null), monitor);
        writer.flush();
        HtmlPrinter.write(baos, ELEM_PK_ANALYSE, page.getAbsFullPath(true), new Extension(page.getRelPath()));
    }

    private void writeChart(final IHtmlPage page) throws FileNotFoundException, InterruptedIOException, IOException {
        // The file is named pkAnalyse.png and sits directly under the page's absolute path.
        final OutputStream os = new DataOutputStream(new FileOutputStream(page.getAbsFullPath(true) + '/' + ELEM_PK_ANALYSE + ".png"));
        try {
            page.getChartProducer().createChartImageFile(os, this, IChartProducer.PIE_CHART_SIZE,
                    IChartProducer.PIE_CHART_SIZE);
        } finally {
            // Closing in finally releases the file even when chart creation throws.
            os.close();
        }
    }

    private void writeHtmlTo(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        // Adds the index attribute, which writeStructure does not emit. The counts then follow
        // directly, without the array wrapper that writeStructure uses.
        final Map atts = getAttMap();
        atts.put("index", String.valueOf(index));
        w.startObject(ELEM_PK_ANALYSE, atts);
        writeExpression(w);
        countNull.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        countUnique.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        countNonUnique.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        w.endObject(ELEM_PK_ANALYSE);
    }
}
