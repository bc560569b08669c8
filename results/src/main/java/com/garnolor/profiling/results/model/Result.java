/*
 * Holds one profiled result's four kinds of analyses, built from a ResultBean: data, primary key,
 * business rule and dependency. writeStructure writes each kind that has something exported as a
 * named array. writeHtml instead writes one page folder per kind with its own in-memory table of
 * contents, records the first exported kind as page name, and finally writes index.html. setExport
 * can push an export flag down to every child, and hasExportInSubtree reads the children's flags
 * back.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.util.TypedList;
import com.garnolor.dqc.commons.util.xml.HtmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.BusinessRuleBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.DependencyTargetBean;
import com.garnolor.profiling.results.bean.PkAnalyseBean;
import com.garnolor.profiling.results.bean.ResultBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;
import com.garnolor.profiling.results.storage.IProfilingResultReader;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Profiling result model. Holds the results of the different types of analysis
 * (data analyses, primary key analyses, business rules and dependencies).
 *
 */
public class Result extends AbstractModelElement implements IDrillDownPoint, IExportable{

    /**
     * Each array is fixed at construction, and every element is given its position in its array as
     * an index.
     */
    private final BusinessRule[] businessRules;
    private final PkAnalyse[] pkAnalyses;
    private final DataAnalyse[] dataAnalyses;
    private final Dependency[] dependencies;
    /**
     * This element's own export flag; hasExportInSubtree does not read it.
     */
    private boolean export = false;
    /**
     * pageName and statName keep only their first value: writeHtml clears them to null, and after
     * that the first setter call wins.
     */
    private String pageName;
    private String statName;


    /** Creates Result element. */
    Result(AbstractModelElement parent, ResultBean bean, IProfilingResultReader reader) {
        super(parent);
        BusinessRuleBean[] brbs = bean.getBusinessRules();
        businessRules = new BusinessRule[brbs.length];
        for (int i = 0; i < brbs.length; i++) {
            businessRules[i] = new BusinessRule(this, brbs[i], i);
        }
        PkAnalyseBean[] pkas = bean.getPkAnalyses();
        pkAnalyses = new PkAnalyse[pkas.length];
        for (int i = 0; i < pkas.length; i++) {
            pkAnalyses[i] = new PkAnalyse(this, pkas[i], i);
        }
        DataAnalyseBean[] pdbs = bean.getDataAnalyses();
        dataAnalyses = new DataAnalyse[pdbs.length];
        for (int i = 0; i < pdbs.length; i++) {
            dataAnalyses[i] = new DataAnalyse(this, pdbs[i], reader, i);
        }
        DependencyBean[] dbs = bean.getDependencies();
        // Dependencies are flattened to one element per pair of dependency bean and target,
        // numbered by a running count; two beans with 3 and 1 targets give four elements indexed 0
        // to 3, the last one from the second bean.
        TypedList allDeps = new TypedList(Dependency.class);
        for (int i = 0; i < dbs.length; i++) {
            DependencyTargetBean[] targets = dbs[i].getTargets();
            for (int j = 0; j < targets.length; j++) {
                Dependency dependency = new Dependency(this, dbs[i], targets[j], allDeps.size());
                allDeps.add(dependency);
            }
        }
        dependencies = (Dependency[])allDeps.toArray();
    }

    /** Returns an array of <code>BusinessRule</code>. */
    public BusinessRule[] getBusinessRules() {
        return businessRules;
    }

    /** Returns an array of <code>PkAnalyse</code>. */
    public PkAnalyse[] getPkAnalyses() {
        return pkAnalyses;
    }

    /** Returns an array of <code>DataAnalyse</code>. */
    public DataAnalyse[] getDataAnalyses() {
        return dataAnalyses;
    }

    /** Returns an array of <code>Dependency</code>. */
    public Dependency[] getDependencies() {
        return dependencies;
    }

    /* IDrillDownPoint methods start */

    /** {@inheritDoc} */
    public boolean canDrillDown() {
        return isDrillDownAllowed();
    }

    /** {@inheritDoc} */
    public DrillDownSelect getDrillDownSelect() {
        return createDrillDownSelect();
    }

    /* IDrillDownPoint method end */

    /** {@inheritDoc} */
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor)
            throws IOException, InterruptedException {

        // Export of this element writes all types of analyses
        monitor.beginTask(4);
        // Each of the four calls uses up one unit, even when it skips a section that has nothing
        // exported.
        createArrayElement(w, "dataAnalyses", dataAnalyses, formatter, page, monitor.createSubProgressMonitor(1));
        createArrayElement(w, "pkAnalyses", pkAnalyses, formatter, page, monitor.createSubProgressMonitor(1));
        // The tag "bussinesRules" is also the map key in getTocMap and is used in writeHtml. Keep
        // all of them the same.
        createArrayElement(w, "bussinesRules", businessRules, formatter, page, monitor.createSubProgressMonitor(1));
        createArrayElement(w, "dependencies", dependencies, formatter, page, monitor.createSubProgressMonitor(1));
        monitor.done();
    }

    /** {@inheritDoc} */
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
            throws IOException, InterruptedException {

        // The map is built before any section is written and becomes the attributes of every
        // section's start tag, so all sections carry the same name, path and per-section export
        // flags.
        Map map = getTocMap(page);
        // Export of this element creates folder structure
        monitor.beginTask(4);
        // Cleared so that the set-once setters record names from this export only; the first
        // exported section then becomes pageName, for example "pkAnalyses" when no data analysis
        // is exported.
        pageName = null;
        statName = null;
        createArrayElement(w, "dataAnalyses", dataAnalyses, formatter, page, map,
                monitor.createSubProgressMonitor(1));
        createArrayElement(w, "pkAnalyses", pkAnalyses, formatter, page, map,monitor.createSubProgressMonitor(1));
        createArrayElement(w, "bussinesRules", businessRules, formatter, page, map,monitor.createSubProgressMonitor(1));
        createArrayElement(w, "dependencies", dependencies, formatter, page, map,monitor.createSubProgressMonitor(1));

        // index.html goes into the page's absolute folder; the stream is closed in finally even if
        // printing fails.
        OutputStream os = new FileOutputStream(page.getAbsFullPath(true) + "/index.html");
        try {
            HtmlWriter htmlWriter = new HtmlWriter(os,"UTF-8");
            IStructureWriter writer = new MarkupStructureWriter(htmlWriter);
            HtmlPrinter.printPageIndex(writer, getPageName(), getStatName(), true);

            writer.flush();
        } finally {
            os.close();
        }
        monitor.done();
    }

    private Map getTocMap(IHtmlPage page) throws InterruptedIOException {
        Map map = new HashMap();
        // The relative page path is the fallback display name; a ProfileInput or RollUpItem parent
        // supplies its own name instead.
        String name = page.getRelPath();
        // Use the input name when the result belongs to a profile input
        if (getParentElement() instanceof ProfileInput) {
            name = ((ProfileInput)getParentElement()).getInputName();
        }
        // Use the item name when the result belongs to a roll up item
        if (getParentElement() instanceof RollUpItem) {
            name = ((RollUpItem)getParentElement()).getItemName();
        }

        map.put("name", name);
        map.put("path", page.getRelPath());
        // The flags are stored as the strings "true" or "false", under the same keys as the
        // section tags used in writeHtml.
        map.put("dataAnalyses", String.valueOf(hasExport(dataAnalyses)));
        map.put("pkAnalyses", String.valueOf(hasExport(pkAnalyses)));
        map.put("bussinesRules", String.valueOf(hasExport(businessRules)));
        map.put("dependencies", String.valueOf(hasExport(dependencies)));

        return map;
    }

    private static void createArrayElement(IStructureWriter w, String tagName, AbstractNamedColumnElement[] arr,
            IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException  {
        // Sections with nothing exported are left out entirely: no tags are written and no monitor
        // work is done.
        if (!hasExport(arr)) return;
        monitor.beginTask(arr.length);
        w.startObject(tagName, null);
        w.startArray();
        for (int i = 0; i < arr.length; i++) {
            // Every element is given page.getPage(null) and one unit of this section's monitor.
            arr[i].writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
        }
        w.endArray();
        w.endObject(tagName);
        monitor.done();
    }

    private void createArrayElement(IStructureWriter w, String tagName, AbstractNamedColumnElement[] arr,
            IResultFormatter formatter, IHtmlPage page, Map attr, IMonitor monitor)
            throws IOException, InterruptedException {
        if (!hasExport(arr)) return;
        page.setDefRelPath(page.getRelPath());
        // Only the first section that gets past the export check sets the page name, because
        // setPageName ignores later calls.
        setPageName(tagName);
        monitor.beginTask(arr.length);
        // The caller's writer receives only an empty tag pair that carries the attributes; element
        // content goes to the separate in-memory XML writer below.
        w.startObject(tagName, attr);
        ByteArrayOutputStream baos =  new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(baos,"UTF-8");
        IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
        writer.startObject(tagName, attr);
        // Elements are written under a sub-page named after the section, each in its own sub-page
        // named by its index: "0", "1" and so on.
        IHtmlPage tagPage = page.newPage(tagName, null);
        for (int i = 0; i < arr.length; i++) {
            String name = String.valueOf(i);
            arr[i].writeHtml(writer, formatter, tagPage.newPage(name, null),
                        monitor.createSubProgressMonitor(1));
        }
        writer.endObject(tagName);
        // Flush before HtmlPrinter reads baos; otherwise buffered XML could be missing from the
        // section's table of contents.
        writer.flush();

        HtmlPrinter.write(baos, tagName, page.getAbsFullPath(true), new Extension(page.getRelPath()));

        w.endObject(tagName);
        monitor.done();
    }

    /**
     * Ors the subtree flag of every element without stopping early; an empty array gives false.
     */
    private static boolean hasExport(AbstractNamedColumnElement[] arr) {
        boolean b = false;
        for (int i = 0; i < arr.length; i++) {
            b |= arr[i].hasExportInSubtree();
        }
        return b;
    }

    /** {@inheritDoc} */
    public void setExport(boolean export, boolean recursive, IMonitor monitor) {
        this.export = export;
        monitor.beginTask(4);
        // Without recursive, only this element's flag changes; when recursive, each child is in
        // turn updated recursively.
        if (recursive) {
            setArrayExport(dataAnalyses, export, monitor.createSubProgressMonitor(1));
            setArrayExport(pkAnalyses, export, monitor.createSubProgressMonitor(1));
            setArrayExport(businessRules, export, monitor.createSubProgressMonitor(1));
            setArrayExport(dependencies, export, monitor.createSubProgressMonitor(1));
        }
        monitor.done();
    }

    /**
     * Each element gets one unit of the monitor.
     */
    private static void setArrayExport(IExportable[] arr, boolean export, IMonitor monitor) {
        monitor.beginTask(arr.length);
        for (int i = 0; i < arr.length; i++) {
            arr[i].setExport(export, true, monitor.createSubProgressMonitor(1));
        }
        monitor.done();
    }

    /** {@inheritDoc} */
    public boolean getExport() {
        return export;
    }

    /** {@inheritDoc} */
    public boolean hasExportInSubtree() {
        // True when any direct analysis has its own export flag set; the analyses'
        // hasExportInSubtree is not called here.
        boolean out = false;
        out |= computeSubtree(dataAnalyses);
        out |= computeSubtree(pkAnalyses);
        out |= computeSubtree(businessRules);
        out |= computeSubtree(dependencies);
        return out;
    }

    private boolean computeSubtree(IExportAnalyse[] analyses) {
        boolean out = false;
        for (int i = 0; i < analyses.length; i++) {
            out |= analyses[i].getExport();
        }
        return out;
    }

    /** Sets name of a page, unless it is already set. */
    public void setPageName(String pageName) {
        // The first call after a reset wins; later calls, such as those from the following
        // sections in writeHtml, leave the name unchanged.
        if (this.pageName == null) {
            this.pageName = pageName;
        }
    }

    /** Returns name of a page. */
    public String getPageName() {
        return pageName;
    }

    /** Sets statistic name for index page, unless it is already set. */
    public void setStatName(String statName) {
        // As with setPageName, only the first value after writeHtml resets it is kept.
        if (this.statName == null) {
            this.statName = statName;
        }
    }

    /** Returns statistic name. */
    public String getStatName() {
        return statName;
    }
}
