/*
 * Top of the profiling result model tree. The constructor turns a root bean into one ProfileInput
 * per input bean and one FkAnalyseRoot over foreign key analyses that reference those inputs. It
 * also keeps the connection parameter used for drill-down queries. writeStructure, writeHtml and
 * setExport visit every input in order and then the foreign key root, giving each input one unit
 * of the progress monitor. Children can reach the mask specs through getParentAdapter, and dispose
 * releases the drill-down connection parameter.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.FkAnalyseBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;
import com.garnolor.profiling.results.storage.IProfilingResultReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Profile result root.
 */
public class ProfileResultRoot extends AbstractModelElement implements IExportable {

    /**
     * Tag name of the outer object that wraps the whole export; the same constant is used for the
     * start and end tag so the two always match.
     */
    private static final String PROFILE_EXPORT = "profileExport";

    private final ConnectionParam drillDownConnectionParam;
    private final ProfileInput inputs[];
    private final FkAnalyseRoot fkAnalyseRoot;
    private final MaskSpec[] maskSpecs;

    /** Creates result root element. */
    public ProfileResultRoot(ProfileResultRootBean bean, IProfilingResultReader reader) {
        // The root has no parent element.
        super(null);
        drillDownConnectionParam = new ConnectionParam(bean.getDrillDownConnectionParam());

        // Inputs are built first because each foreign key analysis below receives the finished
        // inputs array, plus its position in the bean list as an index.
        ProfileInputBean[] bns = bean.getInputs();
        inputs = new ProfileInput[bns.length];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = new ProfileInput(this, bns[i], reader);
        }
        FkAnalyseBean[] fks = bean.getFkAnalyses();
        FkAnalyse[] fk = new FkAnalyse[fks.length];
        for (int i = 0; i < fk.length; i++) {
            fk[i] = new FkAnalyse(this, inputs, fks[i], i);
        }
        fkAnalyseRoot = new FkAnalyseRoot(this, fk);
        maskSpecs = bean.getMaskSpecs();
    }

    /** Get {@link ProfileInput}s. */
    public ProfileInput[] getInputs() {
        return inputs;
    }

    /** Get {@link FkAnalyseRoot}. */
    public FkAnalyseRoot getFkAnalyses() {
        return fkAnalyseRoot;
    }

    /** Dispose all resources allocated with this result (data source configurations etc.). */
    public void dispose() {
        // SQLException from disposing the drill-down connection is rethrown unchecked, so callers
        // of dispose need no checked handling.
        try {
            drillDownConnectionParam.dispose();
        } catch (SQLException e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /** Get data source configuration info for drilldown. */
    public DataSourceConfiguration getDrillDownDataSourceConfiguration() {
        return drillDownConnectionParam.getDbConnectionInfo();
    }

    protected boolean isDrillDownAllowed() {
        return drillDownConnectionParam.isConnectAvailable();
    }

    /**
     * Each call creates a new DrillDownSelect bound to the one shared connection parameter.
     */
    protected DrillDownSelect createDrillDownSelect() {
        return new DrillDownSelect(drillDownConnectionParam);
    }

    /** Set the data source provider of drill down connection params. */
    public void setDriverProvider(IProfilingDataSourceProvider provider) {
        drillDownConnectionParam.setDataSourceProvider(provider);
    }

    /** {@inheritDoc} */
    protected Object getParentAdapter(Class adapterType) {
        // Because of isAssignableFrom, a request for MaskSpec[], Object[] or Object returns the
        // mask specs; any other type yields null.
        if (adapterType.isAssignableFrom(MaskSpec[].class)) {
            return maskSpecs;
        }
        return null;
    }

    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor)
            throws IOException, InterruptedException {

        // One monitor unit per input; the foreign key root is handed this same monitor rather than
        // a sub-monitor.
        monitor.beginTask(inputs.length);
        w.startObject(PROFILE_EXPORT, null);
        // Inputs are written as an array inside the profileExport object, and the foreign key
        // analyses follow that array inside the same object.
        w.startArray();
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
        }
        w.endArray();
        fkAnalyseRoot.writeStructure(w, formatter, page, monitor);
        w.endObject(PROFILE_EXPORT);
        monitor.done();
    }

    /** {@inheritDoc} */
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor)
            throws IOException, InterruptedException {

        // The table of contents is first built as UTF-8 XML in memory; the writer w passed in only
        // receives the index page printed at the end.
        ByteArrayOutputStream baos =  new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(baos,"UTF-8");
        IStructureWriter writer = new MarkupStructureWriter(xmlWriter);

        monitor.beginTask(inputs.length);
        writer.startObject(PROFILE_EXPORT, null);
        for (int i = 0; i < inputs.length; i++) {
            // Each input gets a sub-page named by its position, such as "0" and "1", not by its
            // own name.
            String inputName = String.valueOf(i);
            inputs[i].writeHtml(writer, formatter, page.newPage(inputName, null), monitor.createSubProgressMonitor(1));
        }

        fkAnalyseRoot.writeHtml(writer, formatter, page.newPage("fkAnalyses", null), monitor);

        writer.endObject(PROFILE_EXPORT);
        // Flushing moves buffered XML into baos before HtmlPrinter reads the bytes; without it the
        // table of contents could be incomplete.
        writer.flush();
        HtmlPrinter.write(baos, "toc", page.getAbsFullPath(true), new Extension("/"));
        // The index is titled with the first input's name, so writeHtml needs at least one input;
        // with none this line throws ArrayIndexOutOfBoundsException.
        HtmlPrinter.printIndex(w, page.getRelPath(), page.getDefRelPath(), inputs[0].getName());
        HtmlPrinter.printStyle(page.getAbsFullPath(true));
        monitor.done();
    }

    /** Not supported */
    public boolean getExport() {
        // The root carries no export flag of its own; to learn whether anything below is exported,
        // call hasExportInSubtree instead.
        throw new IllegalArgumentException("Not supported");
    }

    /** {@inheritDoc} */
    public void setExport(boolean export, boolean recursive, IMonitor monitor) {
        monitor.beginTask(inputs.length);
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].setExport(export, recursive, monitor.createSubProgressMonitor(1));
        }
        fkAnalyseRoot.setExport(export, recursive, monitor);
        monitor.done();
    }

    /** {@inheritDoc} */
    public boolean hasExportInSubtree() {
        boolean out = false;
        // Every input and then the foreign key root are asked, with no early stop; without inputs
        // the result depends on the foreign key root alone.
        for (int i = 0; i < inputs.length; i++) {
            out |= inputs[i].hasExportInSubtree();
        }
        out |= fkAnalyseRoot.hasExportInSubtree();
        return out;
    }

    /**
     * Callback that turns a drill-down data source configuration into a data source;
     * setDriverProvider hands it to the drill-down connection parameter.
     */
    public interface IProfilingDataSourceProvider {
        IDataSource getDataSource(DataSourceConfiguration dataSourceConfiguration);
    }
}
