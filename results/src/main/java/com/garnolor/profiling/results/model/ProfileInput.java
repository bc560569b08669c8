/*
 * Model node for one profiled input. It keeps the drill-through table and its column mappings, and
 * owns a Result and an optional RollUp, both read through a sub-reader for the bean's section.
 * Drill-down selects created through this node receive the table, the role-0 columns and the
 * limited flag. The node's export flag decides only whether its Result is written, while roll-up
 * items carry their own flags. The whole node is skipped in structure and HTML export when nothing
 * in its subtree is exported.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.ColumnMappingBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.XslLocalizer;
import com.garnolor.profiling.results.storage.IProfilingResultReader;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ProfileInput extends AbstractNamedElement implements IExportable, IExportDataNode {

    private static final String ELEM_INPUT = "input";

    private static final String ELEM_MAPPINGS = "drillThrough";

    private final boolean drillDown;

    private final boolean limitedDrillDown;

    private final String table;

    /**
     * tableColumns holds every column mapping and is written as the drill-through section;
     * drillDownColumns is the role-0 subset passed to drill-down selects. Both are null when
     * drill-down is off.
     */
    private final DrillDownColumn[] drillDownColumns, tableColumns;

    private final Result result;

    private final RollUp rollUp;

    @SuppressWarnings({ "unchecked", "null", "rawtypes" })
    ProfileInput(final AbstractModelElement parent, final ProfileInputBean bean, final IProfilingResultReader reader) {
        super(parent, bean);
        this.drillDown = bean.isDrillDown();
        this.limitedDrillDown = bean.isLimitedDrillDown();
        if (this.drillDown) {
            this.table = bean.getTable();
            int i = 0;
            final ColumnMappingBean[] cmbs = bean.getColumnMappings();
            tableColumns = new DrillDownColumn[cmbs.length];
            final Collection ddc = new ArrayList(cmbs.length);
            // For example, mappings with roles 0, 1, 0 give three tableColumns and two
            // drillDownColumns, both in bean order.
            for (final ColumnMappingBean cmb : cmbs) {
                tableColumns[i] = new DrillDownColumn(cmb);
                // only columns with role 0 are used for drill down
                if (cmb.getRole() == 0)
                    ddc.add(tableColumns[i]);
                i++;
            }
            drillDownColumns = (DrillDownColumn[]) ddc.toArray(new DrillDownColumn[ddc.size()]);
        } else {
            this.table = null;
            tableColumns = null;
            drillDownColumns = null;
        }
        // Result and RollUp share one sub-reader scoped to this input's section id.
        final IProfilingResultReader subReader = reader.getSubReader(bean.getSectionId());
        this.result = new Result(this, bean.getResult(), subReader);
        if (bean.getRollUp() == null)
            this.rollUp = null;
        else
            this.rollUp = new RollUp(this, bean.getRollUp(), subReader);
    }

    /**
     * @return the drillDown
     */
    public boolean isDrillDown() {
        return drillDown;
    }

    /**
     * @return the table
     */
    public String getTable() {
        return table;
    }

    /**
     * @return the result
     */
    @Override
    public Result getResult() {
        return result;
    }

    /**
     * @return the rollUp
     */
    @Override
    public RollUp getRollUp() {
        return rollUp;
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#isDrillDownAllowed()
     */
    @Override
    protected boolean isDrillDownAllowed() {
        // Without drill-down on this input the answer is false whatever the superclass allows.
        // Callers that check this first therefore never build a select from the null table and
        // columns.
        return this.drillDown && super.isDrillDownAllowed();
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#createDrillDownSelect()
     */
    @Override
    protected DrillDownSelect createDrillDownSelect() {
        final DrillDownSelect select = super.createDrillDownSelect();
        select.setTable(this.table, this.drillDownColumns);
        select.setLimited(this.limitedDrillDown);
        return select;
    }

    @Override
    public String getName() {
        // The raw name fills the localized TitleTemplate pattern. Code that needs the plain name,
        // such as the result page lookup below, uses getInputName instead.
        return MessageFormat.format(XslLocalizer.getInstance().localize("TitleTemplate"), super.getName());
    }

    /**
     * Get name of input.
     * @return name
     */
    public String getInputName() {
        return super.getName();
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#writeStructure(com.garnolor.dqc.io.commons.IStructureWriter
     * , com.garnolor.profiling.results.model.IResultFormatter, com.garnolor.profiling.results.model.export.IPage,
     * com.garnolor.profiling.results.model.IMonitor)
     */
    @Override
    public void writeStructure(final IStructureWriter w, final IResultFormatter formatter, final IPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        if (!hasExportInSubtree())
            return;
        // Two work units are begun, one sub-monitor each for the result and the roll-up; a
        // sub-monitor is created only when its part is actually written.
        monitor.beginTask(2);
        w.startObject(ELEM_INPUT, getAttMap());
        // Drill-through mappings are written whenever drill-down is on, even when this node's own
        // export is off and only roll-up items are exported.
        if (this.drillDown)
            writeDrillThroughStructure(w);
        // The Result gets a page keyed by the raw input name, while the roll-up is written with
        // page.getPage(null).
        if (this.export)
            this.result.writeStructure(w, formatter, page.getPage(getInputName()), monitor.createSubProgressMonitor(1));
        if (this.rollUp != null)
            this.rollUp.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
        w.endObject(ELEM_INPUT);
        monitor.done();
    }

    private void writeDrillThroughStructure(final IStructureWriter w) throws IOException, InterruptedException {
        final Map attrs = new HashMap();
        attrs.put("table", this.table);
        attrs.put("limited", Boolean.toString(limitedDrillDown));
        w.startObject(ELEM_MAPPINGS, attrs);
        w.startArray();
        for (int i = 0; i < this.tableColumns.length; i++)
            this.tableColumns[i].writeStructure(w);
        w.endArray();
        w.endObject(ELEM_MAPPINGS);
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.AbstractModelElement#writeHtml(com.garnolor.dqc.io.commons.IStructureWriter ,
     * com.garnolor.profiling.results.model.IResultFormatter, com.garnolor.profiling.results.model.export.IHtmlPage,
     * com.garnolor.profiling.results.model.IMonitor)
     */
    @Override
    public void writeHtml(final IStructureWriter w, final IResultFormatter formatter, final IHtmlPage page,
            final IMonitor monitor) throws IOException, InterruptedException {
        if (!hasExportInSubtree())
            return;
        monitor.beginTask(2);
        // Unlike writeStructure, HTML output has no drill-through section.
        w.startObject(ELEM_INPUT, getAttMap());
        if (this.export)
            this.result.writeHtml(w, formatter, (IHtmlPage) page.getPage(getInputName()),
                    monitor.createSubProgressMonitor(1));
        if (this.rollUp != null)
            this.rollUp.writeHtml(w, formatter, (IHtmlPage) page.getPage(null), monitor.createSubProgressMonitor(1));
        w.endObject(ELEM_INPUT);
        monitor.done();
    }

    /**
     * Defaults to true, so a new input exports its Result until setExport turns it off.
     */
    private boolean export = true;

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.IExportable#setExport(boolean, boolean, com.garnolor.profiling.results.model.IMonitor)
     */
    @Override
    public void setExport(final boolean export, final boolean recursive, final IMonitor monitor) {
        monitor.beginTask(1);
        this.export = export;
        // A recursive call also sets the Result subtree and passes the flag on to the roll-up. The
        // Result reuses this same monitor, while the roll-up gets a one-unit sub-monitor.
        if (recursive) {
            this.result.setExport(export, true, monitor);
            if (this.rollUp != null)
                this.rollUp.setExports(export, monitor.createSubProgressMonitor(1));
        }
        monitor.done();
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.IExportable#getExport()
     */
    @Override
    public boolean getExport() {
        return this.export;
    }

    /*
     * (non-Javadoc)
     * @see com.garnolor.profiling.results.model.IExportable#hasExportInSubtree()
     */
    @Override
    public boolean hasExportInSubtree() {
        boolean out = false;
        // The Result counts only when this node is exported, but roll-up items count on their own.
        // For example, with export off and one exported roll-up item the answer is true, so the
        // node is still written, without its Result.
        if (this.export)
            out |= this.result.hasExportInSubtree();
        if (this.rollUp == null)
            return out;
        final RollUpItem[] items = this.rollUp.getItems();
        for (int i = 0; i < items.length; i++)
            out |= items[i].hasExportInSubtree();
        return out;
    }

}
