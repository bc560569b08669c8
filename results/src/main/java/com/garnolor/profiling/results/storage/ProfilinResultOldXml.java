/*
 * Reads the older XML profile format into the same ProfileResultRoot model that binary result
 * files produce. The constructor parses the whole buffer once. loadModel checks the purity-profile
 * root and turns each column element into a DataAnalyseBean, with its simple statistics and an
 * optional frequency analysis, inside one input named profile. Three static tables decide each
 * statistic's result type and whether it holds several indexed items. The model is given
 * FakeReader, which has no parts to hand out, so close has nothing to release.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.BooleanComparator;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.profiling.results.bean.BusinessRuleBean;
import com.garnolor.profiling.results.bean.DataAnalyseBean;
import com.garnolor.profiling.results.bean.DependencyBean;
import com.garnolor.profiling.results.bean.FkAnalyseBean;
import com.garnolor.profiling.results.bean.FrequencyBean;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.bean.PkAnalyseBean;
import com.garnolor.profiling.results.bean.ProfileInputBean;
import com.garnolor.profiling.results.bean.ProfileResultRootBean;
import com.garnolor.profiling.results.bean.ResultBean;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.bean.StatItemBean;
import com.garnolor.profiling.results.model.ColumnStatisticType;
import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.ProfileResultRoot;
import com.garnolor.profiling.results.model.ProfileTypeUtil;
import com.garnolor.profiling.results.model.StatResultType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProfilinResultOldXml implements IProfilingResultStorage {
    /**
     * Lists statistics whose result type is fixed whatever the column type is; statistics missing
     * here take their type from the column type, and loadStatistics treats AVG separately.
     */
    private static final Map STATRESULT = new HashMap();
    /**
     * Lists statistics stored as several indexed item elements rather than as one text value.
     */
    private static final Set STATMULT = new HashSet();
    /**
     * Maps a column type to a result type, for statistics whose result has the column's own type;
     * column types missing here give null.
     */
    private static final Map PCT2SRT = new HashMap();

    static {
        STATRESULT.put(ColumnStatisticType.AVG_LENGTH, StatResultType.DOUBLE);
        STATRESULT.put(ColumnStatisticType.COUNT, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.COUNT_NOT_NULLS, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.COUNT_NULLS, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.DISTINCT, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.MAX_LENGTH, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.MEDIAN_LENGTH, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.MIN_LENGTH, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.MIN_POSITIVE_LENGTH, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.UNIQUE, StatResultType.INTEGER);
        STATRESULT.put(ColumnStatisticType.STD, StatResultType.DOUBLE);
        STATRESULT.put(ColumnStatisticType.SUM, StatResultType.DOUBLE);
        STATRESULT.put(ColumnStatisticType.VAR, StatResultType.DOUBLE);

        STATMULT.add(ColumnStatisticType.FIRST_X);
        STATMULT.add(ColumnStatisticType.LAST_X);
        STATMULT.add(ColumnStatisticType.QUANTILES);

        PCT2SRT.put(ProfileColumnType.BOOLEAN, StatResultType.BOOLEAN);
        PCT2SRT.put(ProfileColumnType.DATETIME, StatResultType.DATETIME);
        PCT2SRT.put(ProfileColumnType.DAY, StatResultType.DAY);
        PCT2SRT.put(ProfileColumnType.FLOAT, StatResultType.DOUBLE);
        PCT2SRT.put(ProfileColumnType.INTEGER, StatResultType.INTEGER);
        PCT2SRT.put(ProfileColumnType.LONG, StatResultType.LONG);
        PCT2SRT.put(ProfileColumnType.STRING, StatResultType.STRING);
    }

    private final ProfileResultRoot model;

    /**
     * Only the stream is passed to loadModel, so the buffer is not kept, and the finally block
     * closes the stream even when parsing fails.
     */
    public ProfilinResultOldXml(IBuffer storage) throws Exception {
        InputStream is = new BufferInputStream(storage);
        try {
            model = loadModel(is);
        } finally {
            is.close();
        }
    }

    /**
     * Has nothing to release, because the buffer is read only during construction.
     */
    public void close() {
    }

    public ProfileResultRoot getModel() {
        return model;
    }

    private static ProfileResultRoot loadModel(InputStream is) throws IOException, SAXException {
        Element root = XmlDomUtil.createRootElementFromStream(is);
        // Rejects any root element other than purity-profile.
        AssertUtil.assertEquals("purity-profile", root.getNodeName(), "invalid root element");
        ProfileResultRootBean rootBean = new ProfileResultRootBean();
        ProfileInputBean inputBean = new ProfileInputBean();
        ResultBean resultBean = new ResultBean();
        // Reads only direct column children, in document order, and builds one DataAnalyseBean for
        // each.
        Element[] columns = XmlDomUtil.getChildElementsByTagName(root, "column");
        DataAnalyseBean[] daBeans = new DataAnalyseBean[columns.length];
        for (int i = 0; i < columns.length; i++) {
            daBeans[i] = deserializeDataAnalyze(columns[i]);
        }
        resultBean.setDataAnalyses(daBeans);
        // Only column data is read from this format; the other result collections are set to empty
        // arrays rather than left null.
        resultBean.setBusinessRules(new BusinessRuleBean[0]);

        resultBean.setPkAnalyses(new PkAnalyseBean[0]);
        resultBean.setDependencies(new DependencyBean[0]);
        inputBean.setName("profile");
        inputBean.setResult(resultBean);
        rootBean.setInputs(new ProfileInputBean[] {inputBean});
        rootBean.setFkAnalyses(new FkAnalyseBean[0]);
        // FakeReader's part methods throw, so this model must not ask its reader for storage
        // parts.
        return new ProfileResultRoot(rootBean, FakeReader.INSTANCE);
    }

    //
    // xml deserialize
    //

    private static DataAnalyseBean deserializeDataAnalyze(Element elm) {
        DataAnalyseBean bean = new DataAnalyseBean();
        // The column type drives both the statistic result types and the frequency parsing below,
        // and the name also serves as the expression.
        ProfileColumnType pct = ProfileColumnType.parseColumnType(elm.getAttribute("type"));
        bean.setColumnType(pct);
        bean.setName(elm.getAttribute("name"));
        bean.setExpression(bean.getName());
        // Statistics are loaded first because loadFrequencies takes its null and total counts from
        // them; frequency-analysis is optional, and no frequencies are set when it is missing.
        bean.setStatistics(loadStatistics(XmlDomUtil.getSingleChild(elm, "simple-statistics", true), pct));
        Element freqElm = XmlDomUtil.getSingleChild(elm, "frequency-analysis", false);
        if (freqElm != null) {
            bean.setFrequencies(loadFrequencies(freqElm, pct, bean.getStatistics()));
        }
        return bean;
    }

    private static StatBean[] loadStatistics(Element statElm, ProfileColumnType pct) {
        Element[] stats = XmlDomUtil.getChildElements(statElm);
        Collection out = new ArrayList(stats.length);
        ColumnStatisticType cst;
        StatResultType srt;
        StatBean bean;
        for (int i = 0; i < stats.length; i++) {
            String name = stats[i].getNodeName();
            // Skips elements whose name is not a known statistic.
            if ((cst = ColumnStatisticType.parse(name)) != null) {
                bean = new StatBean();
                bean.setType(cst);
                srt = (StatResultType) STATRESULT.get(cst);
                // A fixed type from STATRESULT comes first. Otherwise AVG is DOUBLE, except on
                // DATETIME and DAY columns, which keep the column's type, and any other statistic
                // takes the column's type from PCT2SRT. For example, AVG on an INTEGER column is
                // DOUBLE, and on a DAY column it is DAY.
                if (srt == null) {
                    if (cst == ColumnStatisticType.AVG) {
                        if (pct == ProfileColumnType.DATETIME || pct == ProfileColumnType.DAY)
                            srt = (StatResultType) PCT2SRT.get(pct);
                        else
                            srt = StatResultType.DOUBLE;
                    } else
                        srt = (StatResultType) PCT2SRT.get(pct);
                }
                bean.setResultType(srt);
                if (STATMULT.contains(cst)) {
                    bean.setMultiple(true);
                    Element[] items = XmlDomUtil.getChildElements(stats[i]);
                    // Items carry an explicit index attribute and may be out of order or sparse; a
                    // missing or non-numeric index makes parseInt throw.
                    int[] idxs = new int[items.length];
                    int mi = -1;
                    for (int j = 0; j < idxs.length; j++) {
                        idxs[j] = Integer.parseInt(items[j].getAttribute("index"));
                        mi = Math.max(idxs[j], mi);
                    }
                    // The array spans indexes 0 to the highest index. Indexes 0 and 2 give length
                    // 3, and slot 1 is then filled with an empty item; no items at all give length
                    // 0. When an index repeats, the last item wins.
                    StatItemBean[] sibs = new StatItemBean[mi + 1];
                    StatItemBean sib;
                    for (int j = 0; j < idxs.length; j++) {
                        sib = new StatItemBean();
                        sib.setValue(XmlDomUtil.getTextFromChilds(items[j]));
                        sibs[idxs[j]] = sib;
                    }
                    for (int j = 0; j < sibs.length; j++) {
                        if (sibs[j] == null)
                            sibs[j] = new StatItemBean();
                    }
                    bean.setResults(sibs);
                } else {
                    bean.setMultiple(false);
                    String v = XmlDomUtil.getTextFromChilds(stats[i]);
                    // Empty text means the statistic has no value, so it is stored as null.
                    if ("".equals(v))
                        bean.setValue(null);
                    else
                        bean.setValue(v);
                }
                out.add(bean);
            }
        }
        return (StatBean[]) out.toArray(new StatBean[out.size()]);
    }

    private static FrequencyBean loadFrequencies(Element freqElm, ProfileColumnType type, StatBean[] stats) {
        FrequencyBean bean = new FrequencyBean();
        // The null and total counts come from the parsed COUNT_NULLS and COUNT statistics. Each
        // one stays unset when its statistic is absent, and a present statistic with a null value
        // makes parseLong throw.
        for (int i = 0; i < stats.length; i++) {
            if (stats[i].getType() == ColumnStatisticType.COUNT_NULLS)
                bean.setNullsCount(Long.parseLong(stats[i].getValue()));
            if (stats[i].getType() == ColumnStatisticType.COUNT)
                bean.setTotalCount(Long.parseLong(stats[i].getValue()));
        }
        Element[] items = XmlDomUtil.getChildElements(freqElm);
        bean.setValueType(type);
        // The item count is the number of child elements.
        bean.setItemCount(items.length);
        boolean isRange = false;
        boolean isString = type == ProfileColumnType.STRING;
        // ss converts between text and typed values for the range bounds and the sorting. Booleans
        // use BooleanComparator, and other types use their natural order.
        final IStringSerializer ss = StringSerializerFactory.getSerializer(
                ProfileTypeUtil.getClassForProfileColumnType(type));
        final Comparator comp = type == ProfileColumnType.BOOLEAN ? BooleanComparator.INSTANCE
                : ((Comparator) ComparableComparator.INSTANCE);

        Object[] rng = new Object[2];
        FrequencyItemBean[] fibs = new FrequencyItemBean[items.length];
        for (int i = 0; i < fibs.length; i++) {
            FrequencyItemBean fib = new FrequencyItemBean();
            // Counts are parsed as int.
            fib.setCount(Integer.parseInt(items[i].getAttribute("frequency")));
            String val = XmlDomUtil.getTextFromChilds(items[i]);
            // String values are kept verbatim, so a ';' inside them is never treated as a range
            // separator.
            if (isString)
                fib.setFrom(val);
            else {
                // For other types, text of the form from;to marks a range item. Both bounds are
                // normalised through ss and folded into rng, which keeps the lowest from and the
                // highest to overall. Text without ';' is kept as is.
                int p = val.indexOf(';');
                if (p >= 0) {
                    isRange = true;
                    fib.setFrom(processRange(val.substring(0, p), rng, 0, ss, comp));
                    fib.setTo(processRange(val.substring(p + 1), rng, 1, ss, comp));
                } else
                    fib.setFrom(val);
            }
            fibs[i] = fib;
        }
        // Only when at least one item is a range are the items sorted by their from value, with a
        // null from first, and the range summary set. rangeCount counts all items, not only the
        // range items.
        if (isRange) {
            Arrays.sort(fibs, new Comparator() {
                public int compare(Object o1, Object o2) {
                    FrequencyItemBean fib1 = (FrequencyItemBean) o1, fib2 = (FrequencyItemBean) o2;
                    if (fib1.getFrom() == null || fib2.getFrom() == null)
                        return fib1.getFrom() == null ? (fib2.getFrom() == null ? 0 : -1) : 1;
                    // Every from value, plain ones included, is deserialized with ss for the
                    // comparison.
                    return comp.compare(ss.deserialize((String) fib1.getFrom()),
                            ss.deserialize((String) fib2.getFrom()));
                }
            });
            bean.setRangeCount(new Integer(fibs.length));
            bean.setRangeFrom(ss.serialize(rng[0]));
            bean.setRangeTo(ss.serialize(rng[1]));
        }

        bean.setItems(fibs);
        return bean;
    }

    private static String processRange(String str, Object[] rng, int ind, IStringSerializer ss, Comparator comp) {
        // The bound text is trimmed, and blank text becomes null before deserializing; a bound
        // that deserializes to null stays open and leaves rng unchanged.
        Object val = ss.deserialize(StringUtil.trimToNull(str));
        if (val == null)
            return null;
        // The factor 2*ind-1 is -1 for the from bound and +1 for the to bound, so rng[0] keeps the
        // smallest value and rng[1] the largest. For example, with rng[0] = 5, a from of 3 gives
        // compare -1, times -1 is 1, which is above 0, so 3 replaces it.
        if (rng[ind] == null || comp.compare(val, rng[ind]) * (2 * ind - 1) > 0)
            rng[ind] = val;
        // Returns the re-serialized value, so stored bounds share one text form.
        return ss.serialize(val);
    }

    /**
     * Part lookups throw IllegalStateException, while sub-reader lookups return this same index-0
     * instance for any index, so a model walking its hierarchy finds a reader at every level.
     */
    private static class FakeReader implements IProfilingResultReader {
        private static final IProfilingResultReader INSTANCE = new FakeReader();


        public int getIndex() {
            return 0;
        }

        public IProfilingResultReader.IReaderPart getPart(int index) {
            throw new IllegalStateException("dont call me !");
        }

        public IProfilingResultReader.IReaderPart[] getParts(int type) {
            throw new IllegalStateException("dont call me !");
        }

        public IProfilingResultReader getSubReader(int index) {
            return INSTANCE;
        }

        public IProfilingResultReader[] getSubReaders() {
            return new IProfilingResultReader[]{INSTANCE};
        }
    }
}
