/*
 * Holds one roll-up level: a column, its value type and an ordered array of items. Each item is
 * built from a bean with its own result and an optional nested roll-up, so building one roll-up
 * builds its whole subtree. Both export paths first ask every item whether anything beneath it is
 * marked for export, and write nothing when none is. Otherwise each item gets one unit of the
 * monitor, and writing stops at the first cancellation. setExports pushes a single export flag
 * down through every item.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.RollUpBean;
import com.garnolor.profiling.results.bean.RollUpItemBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.storage.IProfilingResultReader;

import java.io.IOException;
import java.util.Map;

/**
 * Profiling result roll-up definition container.
 *
 */
public class RollUp extends AbstractNamedColumnElement {

    private static final String ELEM_ROLL_UP = "rollUp";

    /**
     * Value type of the rolled-up column; it picks the serializer used to decode item values and
     * is handed to items through getParentValueType.
     */
    private final ProfileColumnType valueType;

    private final RollUpItem[] items;

    /**
     * Creates new roll up definition container.
     * @param parent parent model element.
     * @param bean source bean.
     * @param reader profile result reader.
     */
    RollUp(AbstractModelElement parent, RollUpBean bean, IProfilingResultReader reader) {
        super(parent, bean);
        this.valueType = bean.getValueType();
        RollUpItemBean[] bns = bean.getItems();
        // The serializer depends on the value type, so the value type must be read first; every
        // item decodes its stored value string with this one serializer.
        final IStringSerializer ss = StringSerializerFactory.getSerializer(ProfileTypeUtil.getClassForProfileColumnType(valueType));
        items = new RollUpItem[bns.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new RollUpItem(this, bns[i], reader, ss, i);
        }
    }

    /**
     * Returns roll up definition items.
     * @return roll up definition items
     */
    public RollUpItem[] getItems() {
        return items;
    }

    /** {@inheritDoc} */
    @Override
    protected ProfileColumnType getParentValueType() {
        return valueType;
    }

    /** {@inheritDoc} */
    @Override
    protected String getDrillDownColumn() {
        return getColumn();
    }

    /** {@inheritDoc} */
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
        // Every item is queried, with no stop at the first hit; an item whose own flag is set may
        // load its result from the reader while answering.
        boolean b = false;
        for (int i = 0; i < items.length; i++) {
            b |= items[i].hasExportInSubtree();
        }
        if (!b)
            return;
        monitor.beginTask(items.length);
        Map attr = getAttMap();
        attr.put("column", getColumn());
        w.startObject(ELEM_ROLL_UP, attr);
        writeExpression(w);
        w.startArray();
        for (int i = 0; i < items.length; i++) {
            // On cancellation the method returns at once, without closing the array or object and
            // without calling done.
            items[i].writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
            if (monitor.isCanceled())
                return;
        }
        w.endArray();
        w.endObject(ELEM_ROLL_UP);
        monitor.done();
    }

    /** {@inheritDoc} */
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException {
        boolean b = false;
        for (int i = 0; i < items.length; i++) {
            b |= items[i].hasExportInSubtree();
        }
        if (!b)
            return;
        monitor.beginTask(items.length);
        // Unlike the structure export, no column attribute and no array wrapper are written, and
        // each item gets a new page named after this element.
        w.startObject(ELEM_ROLL_UP, getAttMap());
        writeExpression(w);
        for (int i = 0; i < items.length; i++) {
            items[i].writeHtml(w, formatter, page.newPage(ELEM_ROLL_UP, null), monitor.createSubProgressMonitor(1));
            if (monitor.isCanceled())
                return;
        }
        w.endObject(ELEM_ROLL_UP);
        monitor.done();
    }

    /**
     * Saves node export state.
     * @param export node export state.
     * @param monitor progress monitor.
     */
    void setExports(boolean export, IMonitor monitor) {
        monitor.beginTask(items.length);
        for (int i = 0; i < items.length; i++) {
            // The recursive flag makes each item also update its result, loading it from the
            // reader if needed, and any nested roll-up.
            items[i].setExport(export, true, monitor.createSubProgressMonitor(1));
            if (monitor.isCanceled())
                return;
        }        
        monitor.done();
    }


}
