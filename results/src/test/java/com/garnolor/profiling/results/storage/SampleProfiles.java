/*
 * Builds small profile results for the tests, either as a binary result file or as an old-format
 * XML file. writeCif opens a RafBuffer and writes through a CifFileResultWriter and one
 * sub-writer. The frequency part and the roll-up item's result go into parts of that sub-writer
 * first. The root bean, whose beans carry those part indexes as section ids, is written last,
 * followed by flush and then close. readOldXml writes an XML file and parses it with
 * ProfilinResultOldXml. The small builders (stat, item, column, analyse, result) fill the beans
 * that writeCif and the tests put together.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.bean.*;
import com.garnolor.profiling.results.model.ColumnStatisticType;
import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.ProfileResultRoot;
import com.garnolor.profiling.results.model.StatResultType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes small profile files for the tests. */
public class SampleProfiles {

    /**
     * One input "in" in sub-writer 1: data analysis "c" with frequencies x=3, y=1 stored in part 1,
     * and a roll-up "r" whose item "v" has its result (SUM of "d" = 1.5) in part 2.
     */
    public static File writeCif(File file) throws Exception {
        RafBuffer storage = new RafBuffer(file);
        storage.open();
        CifFileResultWriter writer = new CifFileResultWriter(storage);
        IProfilingResultWriter sub = writer.createSubWriter();
        // The counts pair with the values by index, so "x" gets 3 and "y" gets 1. The total of 4
        // set below is their sum and matches the COUNT statistic "4".
        FrequencyBean freq = storedFrequencies(sub, String.class, new Object[] {"x", "y"}, 3, 1);
        freq.setValueType(ProfileColumnType.STRING);
        freq.setTotalCount(4);
        DataAnalyseBean da = analyse("c", ProfileColumnType.STRING, stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "4", -1));
        da.setFrequencies(freq);
        RollUpItemBean item = new RollUpItemBean();
        item.setValue("v");
        // The section id is whatever writeBean returns for the item's own ResultBean, written into
        // sub after the frequency part.
        item.setResultSectionId(ResultBeanUtil.writeBean(
                result(analyse("d", ProfileColumnType.FLOAT, stat(ColumnStatisticType.SUM, StatResultType.DOUBLE, "1.5", -1))), sub));
        RollUpBean rollUp = new RollUpBean();
        rollUp.setName("r");
        rollUp.setValueType(ProfileColumnType.STRING);
        rollUp.setItems(new RollUpItemBean[] {item});
        ProfileInputBean input = new ProfileInputBean();
        input.setName("in");
        // The input's section id is the sub-writer's index, which ties the input to the parts
        // written through sub.
        input.setSectionId(sub.getIndex());
        input.setResult(result(da));
        input.setRollUp(rollUp);
        ProfileResultRootBean root = new ProfileResultRootBean();
        root.setInputs(new ProfileInputBean[] {input});
        root.setFkAnalyses(new FkAnalyseBean[0]);
        // The root is written through the top-level writer only after every sub-writer part
        // exists, so each section id it holds names a part already written.
        ResultBeanUtil.writeBean(root, writer);
        // flush comes before storage.close(), so output still buffered in the writer reaches the
        // file before the buffer is released.
        writer.flush();
        storage.close();
        return file;
    }

    /** Writes an old XML profile: the given columns inside a purity-profile root element. */
    public static File writeOldXml(File file, String columns) throws Exception {
        Files.writeString(file.toPath(), "<purity-profile>" + columns + "</purity-profile>");
        return file;
    }

    /** Reads an old XML profile with the given columns into its model. */
    public static ProfileResultRoot readOldXml(File dir, String columns) throws Exception {
        // The file is always named old.xml inside dir, so a second call with the same dir
        // overwrites the first one.
        RafBuffer buffer = new RafBuffer(writeOldXml(new File(dir, "old.xml"), columns));
        buffer.open();
        try {
            return new ProfilinResultOldXml(buffer).getModel();
        } finally {
            buffer.close();
        }
    }

    /** Writes the values with their counts to a new part of the writer, as the profiler stores frequencies. */
    public static FrequencyBean storedFrequencies(IProfilingResultWriter writer, Class<?> type, Object[] values,
            long... counts) throws IOException {
        // Each call creates a new part, so every frequency table gets its own section index.
        IProfilingResultWriter.IWriterPart part = writer.createPart(CifFileResultConstants.DA_SECTION_TYPE);
        FrequencyStorageProvider.Writer fw = FrequencyStorageProvider.getWriter(part.getStorage(), type, values.length);
        // counts[i] goes with values[i]. If there are fewer counts than values, this throws
        // ArrayIndexOutOfBoundsException, and extra counts are ignored.
        for (int i = 0; i < values.length; i++) {
            fw.write(counts[i], values[i]);
        }
        // The frequency writer is closed before the bean is built. The bean carries only the
        // section and the item count, and the caller sets the value type and total count, as
        // writeCif does.
        fw.close();
        FrequencyBean bean = new FrequencyBean();
        bean.setSectionId(part.getIndex());
        bean.setItemCount(values.length);
        return bean;
    }

    /** Frequencies held in the bean itself. */
    public static FrequencyBean frequencies(ProfileColumnType type, String mask, long total, FrequencyItemBean... items) {
        FrequencyBean bean = new FrequencyBean();
        bean.setValueType(type);
        bean.setMaskName(mask);
        bean.setTotalCount(total);
        // The item count follows items.length, while the total is taken as given and is not
        // checked against the items' counts.
        bean.setItemCount(items.length);
        bean.setItems(items);
        return bean;
    }

    public static FrequencyItemBean item(String from, String to, long count) {
        FrequencyItemBean item = new FrequencyItemBean();
        item.setFrom(from);
        item.setTo(to);
        item.setCount(count);
        return item;
    }

    public static StatBean stat(ColumnStatisticType type, StatResultType resultType, String value, long drillDownIndex) {
        StatBean stat = new StatBean();
        stat.setType(type);
        stat.setResultType(resultType);
        stat.setValue(value);
        stat.setDrillDownIndex(drillDownIndex);
        return stat;
    }

    /** Names a column element and sets the expression it was computed from; its column is the name. */
    public static <T extends AbstractColumnBean> T column(T bean, String name, String expression) {
        bean.setName(name);
        bean.setExpression(expression);
        // The column is set to the name, not to the expression.
        bean.setColumn(name);
        return bean;
    }

    public static DataAnalyseBean analyse(String name, ProfileColumnType type, StatBean... stats) {
        // The name is also passed as the expression, so for "c" the name, expression and column
        // are all "c".
        DataAnalyseBean bean = column(new DataAnalyseBean(), name, name);
        bean.setColumnType(type);
        bean.setStatistics(stats);
        return bean;
    }

    private static ResultBean result(DataAnalyseBean da) {
        ResultBean bean = new ResultBean();
        // The result holds exactly one data analysis. The other analysis arrays are empty, not
        // null.
        bean.setDataAnalyses(new DataAnalyseBean[] {da});
        bean.setPkAnalyses(new PkAnalyseBean[0]);
        bean.setBusinessRules(new BusinessRuleBean[0]);
        bean.setDependencies(new DependencyBean[0]);
        return bean;
    }
}
