/*
 * Holds the frequency distribution of one column and exports it as structure or as HTML. The
 * distribution is plain, masked, or a group-size analysis. When the bean's section id is not
 * positive, the items come from the bean's array. Otherwise they are read lazily from a storage
 * section through a FrequencyStorageProvider reader. When nulls were counted, a null-value item is
 * placed at position 0 by the iterators, so item counts and iterator indices include it. Both
 * writers first read every item through getItems, and nothing is written unless the export flag is
 * set.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.model.export.HtmlPrinter;
import com.garnolor.profiling.results.model.export.IHtmlPage;
import com.garnolor.profiling.results.model.export.IPage;
import com.garnolor.profiling.results.model.export.transform.Extension;
import com.garnolor.profiling.results.storage.FrequencyStorageProvider;
import com.garnolor.profiling.results.storage.IProfilingResultReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class Frequencies extends AbstractModelElement implements IExportable, INamed {

    private static final String ELEM_ITEMS = "items";
    private static final String ATTR_MASK = "mask";

    private final String tagName;
    private final boolean groupSizeAnalysis;
    private final ProfileColumnType valueType;
    private final String maskName;
    private final FrequencyRange range;
    private final String column;
    private final long totalCount;
    private final long itemTotalCount;
    private final int sectionId;
    private final FrequencyItem[] items;
    private final FrequencyItem nullItem;
    private final long nullItemCount;
    private final IProfilingResultReader reader;

    /**
     * Opened on first use by ensureFsReader and then reused for all storage reads.
     */
    private FrequencyStorageProvider.Reader fsReader = null;


    private boolean export = false;
    /**
     * Assigned only through setMap. writeHtml copies its entries into the HTML root attributes.
     */
    private Map map;


    Frequencies(AbstractModelElement parent, FrequencyBean bean, String maskName, boolean groupSizeAnalysis, IProfilingResultReader reader) {
        super(parent);
        // Group-size analysis takes priority over a mask. For example, no group-size analysis with
        // a mask name gives "frequenciesMasked", and neither gives "frequencies".
        tagName = groupSizeAnalysis ? "groupSizeAnalysis" : maskName != null ? "frequenciesMasked" : "frequencies";
        this.groupSizeAnalysis = groupSizeAnalysis;
        this.reader = reader;
        if(groupSizeAnalysis) {
            // Group-size values are forced to LONG, whatever type the bean reports.
            this.valueType = ProfileColumnType.LONG;
        } else {
            this.valueType = bean.getValueType();
        }
        this.maskName = maskName;
        // The Java class for the value type selects both the string serializer and the value
        // convertor used to decode item values.
        Class ct = ProfileTypeUtil.getClassForProfileColumnType(valueType);
        IStringSerializer ss = StringSerializerFactory.getSerializer(ct);
        IValueConvertor vc = ProfileValueConvertUtil.getValueConvertorForClass(ct);
        // A range object exists only if the bean has a range count or a range interval.
        if(bean.getRangeCount() == null && bean.getRangeInterval() == null)
            range = null;
        else range = new FrequencyRange(this, bean, ss);
        column = bean.getColumn();
        
        totalCount = bean.getTotalCount();

        // The null item's count is the bean's null count. nullItemCount is 0 or 1, and it shifts
        // every item index by that amount.
        if(bean.getNullsCount() == 0) {
            nullItem = null;
            nullItemCount = 0;
        } else {
            nullItem = new FrequencyItem(this, bean.getNullsCount(), null);
            nullItemCount = 1;
        }
        
        itemTotalCount = bean.getItemCount();
        sectionId = bean.getSectionId();
        // A positive section id means the items live in a storage section, so no array is built
        // here.
        if(sectionId > 0) {
            items = null;
        } else {
            FrequencyItemBean[] bns = bean.getItems();
            // Simple items hold one value passed through the convertor. Range items hold raw
            // deserialized from and to values. String columns are always stored as simple items.
            boolean simpleItem = range == null || (valueType == ProfileColumnType.STRING);
            items = new FrequencyItem[bns.length];
            for(int i = 0; i < items.length; i++) {
                FrequencyItemBean bn = bns[i];
                if(simpleItem) {
                    items[i] = new FrequencyItem(this, bn.getCount(), vc.fromInternal(ss.deserialize(bn.getFrom())));
                } else {
                    items[i] = new FrequencyItem(this, bn.getCount(),  ss.deserialize(bn.getFrom()), ss.deserialize(bn.getTo()));
                }
            }
        }
    }

    /**
     * Returns value type of the frequencies values.
     *
     * @return value type of the frequencies values
     */
    public ProfileColumnType getValueType() {
        return valueType;
    }

    /**
     * Returns total count of values.
     *
     * @return total count of values
     */
    public long getTotalCount() {
        return totalCount;
    }

    /**
     * Returns mask specification for masked frequencies.
     *
     * @return mask specification for masked frequencies
     */
    public MaskSpec getMaskSpec() {
        // Looks up the mask by name among the specs supplied by a parent adapter. Returns null
        // when there is no mask name or no spec matches.
        if(maskName == null) return null;
        MaskSpec[] mss = (MaskSpec[]) getParentAdapter(MaskSpec[].class);
        for(int i = 0; i < mss.length; i++) {
            if(maskName.equals(mss[i].getName())) {
                return mss[i];
            }
        }
        return null;
    }
    /**
     * Returns true if frequencies are ranges;
     *
     * @return true if frequencies are ranges
     */
    public boolean isRange() {
        // A PREFIX range is not treated as a range, even though the range object exists.
        return range != null && range.getRangeType() != FrequencyRange.PREFIX;
    }

    /**
     * Returns range specification.
     *
     * @return range specification
     */
    public FrequencyRange getRange() {
        return range;
    }

    /**
     * Returns count of values which is summed up as frequencies items.
     *
     * @return count of values which is summed up as frequencies items
     */
    public long getItemTotalCount() {
        return itemTotalCount + nullItemCount;
    }

    protected boolean isDrillDownAllowed() {
        // A group-size analysis never offers drill-down, whatever the parent allows.
        return !groupSizeAnalysis && super.isDrillDownAllowed();
    }

    protected String getDrillDownColumn() {
        return column;
    }

    public void writeStructure(IStructureWriter w,
            IResultFormatter formatter, IPage page, IMonitor monitor)
            throws IOException, InterruptedException {
        if(!export) return;

        // Reads every item into memory, including the null item at position 0 when there is one.
        FrequencyItem[] fItems = getItems();

        Map attr = new HashMap();
        if(maskName != null) {
            attr.put(ATTR_MASK, maskName);
        }
        attr.put("column", getDrillDownColumn());
        w.startObject(tagName, attr);
        // The range and each item are written to the same page, obtained with a null name.
        if(range != null) range.writeStructure(w, formatter, page.getPage(null), monitor);
        w.startObject(ELEM_ITEMS, null);

        w.startArray();
        for(int i = 0; i < fItems.length; i++) {
            fItems[i].writeStructure(w, formatter, page.getPage(null), monitor);
        }
        w.endArray();
        w.endObject(ELEM_ITEMS);
        w.endObject(tagName);
    }

    public void writeHtml(IStructureWriter w, IResultFormatter formatter,
            IHtmlPage page, IMonitor monitor) throws IOException,
            InterruptedException {
        if(!export) return;
        FrequencyItem[] fItems = getItems();

        // A chart is drawn only for INTEGER columns. It is a 270 by 270 PNG named after the tag,
        // and the finally block closes the file.
        if(ProfileColumnType.INTEGER.equals(getValueType())) {
            OutputStream os = new DataOutputStream(new FileOutputStream(
                page.getAbsFullPath(true)  + '/' + tagName +".png"
            ));
            try {
                page.getChartProducer().createChartImageFile(os, fItems, 270, 270);
            } finally {
                os.close();
            }
        }

        // As in the structure export, the markup is buffered in memory first and then turned into
        // HTML files by HtmlPrinter.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlWriter xmlWriter = new XmlWriter(baos, "UTF-8");
        IStructureWriter writer = new MarkupStructureWriter(xmlWriter);
        // The mask attribute is always present, with a null value for unmasked frequencies.
        // Entries from map can then override it.
        Map attr = ArrayUtil.asMap(new Object[]{ATTR_MASK, maskName});
        attr.putAll(map);
        attr.put("valueType", String.valueOf(valueType));
        writer.startObject(tagName, attr);
        if(range != null) range.writeHtml(writer, formatter, (IHtmlPage) page.getPage(null), monitor);
        writer.startObject(ELEM_ITEMS, null);
        for(int i = 0; i < fItems.length; i++) {
            fItems[i].writeHtml(writer, formatter, (IHtmlPage) page.getPage(null), monitor);
        }
        writer.endObject(ELEM_ITEMS);
        writer.endObject(tagName);
        // Flushing is needed before baos is handed to HtmlPrinter.
        writer.flush();
        HtmlPrinter.write(baos, tagName, page.getAbsFullPath(true), new Extension(page.getRelPath()));
    }

    void setMap(Map map) {
        this.map = map;
    }

    public void setExport(boolean export, boolean recursive, IMonitor monitor) {
        this.export = export;
        // The recursive flag has no effect here, and the monitor is marked done straight away.
        monitor.done();
    }

    public boolean getExport() {
        return export;
    }

    public boolean hasExportInSubtree() {
        return export;
    }

    public long getItemCount() throws IOException {
        // In storage mode the size comes from the section reader. Both modes add the null item.
        if(items == null) {
            ensureFsReader();
            return fsReader.getSize() + nullItemCount;
        } else {
            return items.length + nullItemCount;
        }
    }

    /**
     * Returns a list iterator positioned at index. Position 0 is the null item when one exists.
     */
    public ListIterator getItemIterator(long index) throws IOException {
        if(items == null) {
            ensureFsReader();
            return new ItemStorageIterator(index);
        } else {
            return new ItemArrayIterator(index);
        }
    }

    private void ensureFsReader() throws IOException {
        if(fsReader == null) {
           // The reader is chosen by analysis kind: group-size sections get their own reader, and
           // others get one typed by the value class.
           final IProfilingResultReader.IReaderPart part = reader.getPart(sectionId);
            if(isGroupSizeAnalysis()) {
                fsReader = FrequencyStorageProvider.getGsaReader(part.getStorage());
            } else {
                fsReader = FrequencyStorageProvider.getReader(part.getStorage(), ProfileTypeUtil.getClassForProfileColumnType(valueType));
            }
        }
    }

    private FrequencyItem[] getItems() throws IOException {
        // Starting at 0 and walking to the end gathers every item in order.
        final Iterator it = getItemIterator(0);
        final ArrayList list = new ArrayList();
        while(it.hasNext()) {
            list.add(it.next());
        }
        return (FrequencyItem[]) list.toArray(new FrequencyItem[list.size()]);
    }

    /**
     * Shared iteration for both item sources. size counts the null item, and valid positions run
     * from 0 to size - 1.
     */
    private abstract class IteratorBase implements ListIterator {

        private final long size;
        private long current;

        protected IteratorBase(long size, long position) {
            this.size = size + nullItemCount;
            this.current = position;
        }

        protected abstract FrequencyItem fetch(long index);

        /**
         * add, remove and set do nothing and return normally, so the item list cannot be changed
         * through the iterator.
         */
        public void add(Object o) {
            // not supported
        }

        public void remove() {
            // not supported
        }

        public void set(Object o) {
            // not supported
        }

        public boolean hasNext() {
            return current < size;
        }

        public boolean hasPrevious() {
            return current > 0;
        }

        private FrequencyItem fetchWithFirst(long index) {
            // With a null item, position 0 returns it and position 3 fetches source index 2.
            // Without one, positions map straight to source indexes.
            if(index < nullItemCount) return nullItem;
            return fetch(index - nullItemCount);
        }

        public Object next() {
            if(current<size) {
                // The position is returned and then advanced, so nextIndex afterwards is one past
                // the item just returned.
                return fetchWithFirst(current++);
            }
            throw new NoSuchElementException();
        }

        public int nextIndex() {
            return (int) current;
        }

        public Object previous() {
            if(current > 0) {
                // The position moves back before fetching, so calling next and then previous
                // returns the same item.
                return fetchWithFirst(--current);
            }
            throw new NoSuchElementException();
        }

        public int previousIndex() {
            return (int) (current - 1);
        }
    };

    private class ItemStorageIterator extends IteratorBase {

        public ItemStorageIterator(long position) {
            // Reads fsReader's size in the constructor. getItemIterator runs ensureFsReader first
            // so that fsReader is set.
            super(fsReader.getSize(), position);
        }

        protected FrequencyItem fetch(long index) {
            try {
                final long[] freqA = new long[1];
                // read returns the value and stores that value's count in freqA[0].
                final Object val = fsReader.read(index, freqA);
                return new FrequencyItem(Frequencies.this, freqA[0], val);
            } catch (IOException e) {
                // IOException is wrapped in a RuntimeException because ListIterator methods cannot
                // throw checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

   private class ItemArrayIterator extends IteratorBase {
        public ItemArrayIterator(long position) {
           // Array mode is used only when the section id is not positive, which is when items was
           // filled in the constructor.
           super(Frequencies.this.items.length, position);
        }

        protected FrequencyItem fetch(long index) {
            return items[(int) index];
        }
    }

    public String getName() {
        return (groupSizeAnalysis) ? "Group Analyse" : "Freq. Analyse";
    }

    public boolean isGroupSizeAnalysis() {
        return this.groupSizeAnalysis;
    }
}
