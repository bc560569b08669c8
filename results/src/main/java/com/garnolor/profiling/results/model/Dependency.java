/*
 * Turns the counts of one dependency analysis of a profile column into report elements. The
 * constructor derives key and record totals from the DependencyBean. From them it builds null,
 * unique and total Count children, plus a DependencyTarget that holds the per-target breakdown.
 * writeStructure emits a dependency object with the expression, an array of the three counts and
 * then the target. When export is on, writeHtml renders the same content twice: once into the
 * caller's writer, and once into an in-memory XML buffer that HtmlPrinter turns into its own page.
 * Each pass also writes the chart image file.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.DependencyTargetBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;
import com.garnolor.profiling.results.model.export.transform.XslLocalizer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Represents structure describing analysis of dependencies on profile column.
 * Contains subelements:
 * <ul>
 *   <li>null key values count (total number, number of records)</li>
 *   <li>unique key values count (total number, number of records)</li>
 *   <li>total key values count (total number, number of records)</li>
 *   <li>one element for definition and analysis of the dependency target</li>
 * </ul>
 */
public class Dependency extends AbstractNamedColumnElement {
    
    /**
     * Base name for the stat name, the generated HTML page and the chart PNG file.
     */
    private static final String ELEM_DEPENDENCY = "dependency";
    
    /**
     * Tag of the object written by both writeHtmlTo and writeStructure.
     */
    private static final String DEPENDENCY = "dependency";
    
    /**
     * Indicator codes passed as the last Count argument, also used by DependencyTarget; counts
     * built with -1 carry no indicator.
     */
    public static final int IND_UNIQUE = 0;
    public static final int IND_AMBIG = 1;
    public static final int IND_DEPEND = 2;
    public static final int IND_DEPEND_NULL = 3;
    
    private final Count countNull;
    private final Count countUnique;
    private final Count countTotal;
    private final DependencyTarget target;
    /**
     * Written as the index attribute in HTML and used to build the parent's stat name, e.g.
     * "2/dependency" for index 2.
     */
    private final int index;
    

    public Dependency(AbstractModelElement parent, DependencyBean bean, DependencyTargetBean dtBean, int index) {
        super(parent, bean);
        this.index = index;
        // Distinct keys are null plus unique plus non-unique keys; records count null and unique
        // keys once each, so only the non-unique part differs, e.g. 2 null, 5 unique, 3 non-unique
        // keys in 12 records give 10 keys and 19 records.
        long totalKeys 
                = bean.getCountNull() + bean.getCountUnique() + bean.getCountNonUnique();
        long totalRecords 
                = bean.getCountNull() + bean.getCountUnique() + bean.getCountNonUniqueRecs();
        // The division is in double, so all-zero bean counts yield NaN percentages rather than an
        // exception; with the example totals, unique is 50% of keys and about 26.3% of records.
        countNull = new Count(this, "null", bean.getCountNull(), bean.getCountNull(),
                (100d * bean.getCountNull() / totalKeys), (100d * bean.getCountNull() / totalRecords), -1);
        countUnique = new Count(this, "unique", bean.getCountUnique(), bean.getCountUnique(), 
                (100d * bean.getCountUnique() / totalKeys), (100d * bean.getCountUnique() / totalRecords), IND_UNIQUE);
        // Total is its own base, so both percentages are 100 whenever the totals are non-zero.
        countTotal = new Count(this, "total", totalKeys, totalRecords, 
                (100d * totalKeys / totalKeys), (100d * totalRecords / totalRecords), -1);
        // The target also gets the DependencyBean so it can rebuild the same totals.
        target = new DependencyTarget(this, dtBean, bean);
    }

    @Override
    public String getName() {
        // The localized template receives the column name as argument 0 and the target expression
        // as argument 1.
        return MessageFormat.format(XslLocalizer.getInstance().localize("DependencyNameTemplate"),
                super.getName(), target.getExpression());
    }

    @Override
    protected String getDrillDownColumn() {
        return getColumn();
    }

    @Override
    protected DrillDownSelect createDrillDownSelect() {
        DrillDownSelect dds = super.createDrillDownSelect();
        // Drill-down rows are sorted by the dependency column.
        dds.addOrder(new DrillDownSelect.Order(getDrillDownColumn()));
        return dds;
    }

    @Override
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) 
            throws IOException, InterruptedException {
        if (!getExport()) {
            return;
        }
        // First pass writes into the caller's writer.
        writeHtmlTo(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        ((Result) getParentElement()).setStatName(index + "/" + ELEM_DEPENDENCY);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
        IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
        writeHtmlTo(writer, formatter, (IHtmlPage) page.getPage(null), monitor);
        // Flushes so all markup is in the buffer before HtmlPrinter reads it.
        writer.flush();
        HtmlPrinter.write(baos, ELEM_DEPENDENCY, page.getAbsFullPath(true),
                new Extension(page.getRelPath()));
    }
    
    private void writeChart(IHtmlPage page, DependencyTarget tgt) throws FileNotFoundException, InterruptedIOException, IOException {
        // Writes to "dependency.png" under the page's absolute path, replacing any file already
        // there.
        OutputStream os = new DataOutputStream(new FileOutputStream(page.getAbsFullPath(true) + '/' + ELEM_DEPENDENCY + ".png"));
        try {
            // The chart is 500 by 250 and is drawn from the target's data.
            page.getChartProducer().createChartImageFile(os, tgt, 500, 250);
        } finally {
            // Closing in finally releases the file even when chart creation throws.
            os.close();
        }
    }
    private void writeHtmlTo(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        // HTML attributes are name and index, while writeStructure uses getAttMap instead.
        Map map = new HashMap();
        map.put("name", getName());
        map.put("index", String.valueOf(index));
        w.startObject(DEPENDENCY, map);
        writeExpression(w);
        countNull.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        countUnique.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        countTotal.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor);
        target.writeHtml(w, formatter, page, monitor);
        // The chart goes to a separate file, not into w, so it does not affect the markup
        // structure.
        writeChart(page, target);
        w.endObject(DEPENDENCY);
    }

    @Override
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
        // A dependency that is not exported writes nothing, as in writeHtml.
        if (!getExport())
            return;
        Map attr = getAttMap();
        
        w.startObject(DEPENDENCY, attr);
        
        writeExpression(w);
        
        // The array holds only the three counts; the target follows as a sibling after the array.
        w.startArray();
        
        countNull.writeStructure(w, formatter, page, monitor);
        countUnique.writeStructure(w, formatter, page, monitor);
        countTotal.writeStructure(w, formatter, page, monitor);
        
        w.endArray();
        
        target.writeStructure(w, formatter, page, monitor);
        
        w.endObject(DEPENDENCY);
    }

    public Count getCountNull() {
        return countNull;
    }

    public Count getCountUnique() {
        return countUnique;
    }

    public Count getCountTotal() {
        return countTotal;
    }

    public DependencyTarget getTarget() {
        return target;
    }
}
