/*
 * Represents one value of a roll-up column: the value decoded with the parent's serializer, a
 * drill-down condition on that value, the profiling result for it and an optional nested roll-up.
 * The result either comes embedded in the bean or is stored as a section id, which getResult reads
 * from the reader on first use and then caches. Export checks and flag updates recurse through the
 * result and the nested roll-up's items. The writers give the result and the nested roll-up one
 * monitor unit each.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.profiling.results.bean.ResultBean;
import com.garnolor.profiling.results.bean.RollUpItemBean;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.storage.IProfilingResultReader;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

import java.io.IOException;

/**
 * Profile result roll-up definition item model container.
 *
 */
public class RollUpItem extends AbstractModelElement implements IExportable, IExportDataNode {

    private static final String ATTR_NAME = "name";

    private static final String ATTR_VALUE = "value";

    private static final String ELEM_ITEM = "item";

    private final Object value;

    private Result result;

    private final RollUp rollUp;

    /**
     * Reader section holding the result; used only when the bean carried no embedded result, and 0
     * otherwise.
     */
    private final int resultSectionId;
    
    private final DrillDownSelect.Condition condition;
    
    private final IProfilingResultReader reader;

    private boolean export = true;

    private final int index;

    /**
     * Creates new model container.
     * @param parent parent model element.
     * @param bean roll up item bean.
     * @param reader profiling result reader.
     * @param ss string serializer. 
     * @param index item index. 
     */
    RollUpItem(AbstractModelElement parent, RollUpItemBean bean, IProfilingResultReader reader, IStringSerializer ss, int index) {
        super(parent);
        this.reader = reader;
        this.index = index;
        value = ss.deserialize(bean.getValue());
        // Built once from the drill-down column and the decoded value, then added to every
        // drill-down select this item creates.
        condition = new DrillDownSelect.Condition(getDrillDownColumn(), value);
        if (bean.getResult() == null) {
            resultSectionId = bean.getResultSectionId();
            result = null;
        } else {
            resultSectionId = 0;
            result = new Result(this, bean.getResult(), reader);
        }
        if (bean.getRollUp() == null) {
            rollUp = null;
        } else {
            rollUp = new RollUp(this, bean.getRollUp(), reader);
        }
    }

    /**
     * Returns item profiling result.
     * @return item profiling result.
     */
    public Result getResult() {
        if (result == null) {
            // The first call reads the section and keeps the Result for later calls. Any read
            // failure is rethrown unchecked and leaves result null, so the next call tries the
            // read again.
            IProfilingResultReader.IReaderPart part = reader.getPart(resultSectionId);
            try {
                result = new Result(this, (ResultBean)
                        ResultBeanUtil.readBean(ResultBean.class, part), reader);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Returns item value.
     * @return item value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns item roll up if available.
     * @return item roll up if available or <code>null</code>.
     */
    public RollUp getRollUp() {
        return rollUp;
    }

    @Override
    protected DrillDownSelect createDrillDownSelect() {
        DrillDownSelect select = super.createDrillDownSelect();
        select.addCondition(condition);
        // The description fills {0} with the roll-up expression and {1} with this value.
        select.addDescription("roll up by {0} = {1}", getParentExpression(), value);
        return select;
    }

    /** {@inheritDoc} */
    public String getExpression() {
        return getParentExpression();
    }

    /** {@inheritDoc} */
    public ProfileColumnType getValueType() {
        return getParentValueType();
    }

    /** {@inheritDoc} */
    public void writeStructure(IStructureWriter w, IResultFormatter formatter, IPage page, IMonitor monitor) throws IOException, InterruptedException {
        if (!hasExportInSubtree())
            return;
        // Two units, one for the result and one for the nested roll-up; either step may be skipped
        // before done is called.
        monitor.beginTask(2);
        w.startObject(ELEM_ITEM, ArrayUtil.asMap(new Object[] {ATTR_VALUE, String.valueOf(value)}));
        if (export)
            getResult().writeStructure(w, formatter, page.getPage(getExpression() + "=" + getValue()), monitor.createSubProgressMonitor(1));
        if (rollUp != null)
            rollUp.writeStructure(w, formatter, page.getPage(null), monitor.createSubProgressMonitor(1));
        w.endObject(ELEM_ITEM);
        monitor.done();
    }

    /** {@inheritDoc} */
    public void writeHtml(IStructureWriter w, IResultFormatter formatter, IHtmlPage page, IMonitor monitor) throws IOException, InterruptedException {
        if (!hasExportInSubtree())
            return;
        monitor.beginTask(2);
        // The HTML item also carries a name, and its subpages are created under the item's index
        // within its roll-up.
        w.startObject(ELEM_ITEM, ArrayUtil.asMap(new Object[] {ATTR_VALUE, String.valueOf(value),ATTR_NAME,getItemName()}));
        if (export)
            getResult().writeHtml(w, formatter, page.newPage(String.valueOf(index),getExpression() + "=" + getValue()), monitor.createSubProgressMonitor(1));
        if (rollUp != null)
            rollUp.writeHtml(w, formatter, page.newPage(String.valueOf(index),null), monitor.createSubProgressMonitor(1));
        w.endObject(ELEM_ITEM);
        monitor.done();
    }

    /** {@inheritDoc} */
    public void setExport(boolean export, boolean recursive, IMonitor monitor) {
        monitor.beginTask(3);
        this.export = export;
        // A result that is already loaded always gets the flag. Without recursion nothing is
        // loaded, so a result still held only as a section is left as is.
        if (result  != null)
            result.setExport(export, true, monitor.createSubProgressMonitor(1));
        if (recursive) {
            // With recursion the result is loaded if needed, and the nested roll-up is updated
            // too; an already loaded result receives the flag a second time here.
            getResult().setExport(export, true, monitor.createSubProgressMonitor(1));
            if (rollUp != null)
                rollUp.setExports(export, monitor.createSubProgressMonitor(1));
        }
        monitor.done();
    }

    /** {@inheritDoc} */
    public boolean getExport() {
        return export;
    }

    /** {@inheritDoc} */
    public boolean hasExportInSubtree() {
        boolean out = false;
        // The result is consulted only when this item's flag is set, which may load it. Nested
        // items are checked regardless, so an item with export off can still report true.
        if (export)
            out |= getResult().hasExportInSubtree();
        if (rollUp == null)
            return out;
        RollUpItem[] items = rollUp.getItems();
        for (int i = 0; i < items.length; i++) {
            out |= items[i].hasExportInSubtree();
        }
        return out;
    }

    /**
     * Returns item name.
     * @return item name.
     */
    public String getItemName() {
        // For example, expression country and value CZ give country CZ, and a null value gives
        // country null.
        return getParentExpression()+" "+getValue();
    }
}
