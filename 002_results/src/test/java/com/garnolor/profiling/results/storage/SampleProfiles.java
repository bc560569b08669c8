package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.bean.*;
import com.garnolor.profiling.results.model.ColumnStatisticType;
import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.ProfileResultRoot;
import com.garnolor.profiling.results.model.StatResultType;

import java.io.File;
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
        IProfilingResultWriter.IWriterPart part = sub.createPart(CifFileResultConstants.DA_SECTION_TYPE);
        FrequencyStorageProvider.Writer fw = FrequencyStorageProvider.getWriter(part.getStorage(), String.class, 2);
        fw.write(3, "x");
        fw.write(1, "y");
        fw.close();
        FrequencyBean freq = new FrequencyBean();
        freq.setValueType(ProfileColumnType.STRING);
        freq.setSectionId(part.getIndex());
        freq.setItemCount(2);
        freq.setTotalCount(4);
        DataAnalyseBean da = analyse("c", ProfileColumnType.STRING, ColumnStatisticType.COUNT, StatResultType.INTEGER, "4");
        da.setFrequencies(freq);
        RollUpItemBean item = new RollUpItemBean();
        item.setValue("v");
        item.setResultSectionId(ResultBeanUtil.writeBean(
                result(analyse("d", ProfileColumnType.FLOAT, ColumnStatisticType.SUM, StatResultType.DOUBLE, "1.5")), sub));
        RollUpBean rollUp = new RollUpBean();
        rollUp.setName("r");
        rollUp.setValueType(ProfileColumnType.STRING);
        rollUp.setItems(new RollUpItemBean[] {item});
        ProfileInputBean input = new ProfileInputBean();
        input.setName("in");
        input.setSectionId(sub.getIndex());
        input.setResult(result(da));
        input.setRollUp(rollUp);
        ProfileResultRootBean root = new ProfileResultRootBean();
        root.setInputs(new ProfileInputBean[] {input});
        root.setFkAnalyses(new FkAnalyseBean[0]);
        ResultBeanUtil.writeBean(root, writer);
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
        RafBuffer buffer = new RafBuffer(writeOldXml(new File(dir, "old.xml"), columns));
        buffer.open();
        try {
            return new ProfilinResultOldXml(buffer).getModel();
        } finally {
            buffer.close();
        }
    }

    private static DataAnalyseBean analyse(String name, ProfileColumnType type, ColumnStatisticType st,
            StatResultType rt, String value) {
        StatBean stat = new StatBean();
        stat.setType(st);
        stat.setResultType(rt);
        stat.setValue(value);
        DataAnalyseBean bean = new DataAnalyseBean();
        bean.setName(name);
        bean.setExpression(name);
        bean.setColumnType(type);
        bean.setStatistics(new StatBean[] {stat});
        return bean;
    }

    private static ResultBean result(DataAnalyseBean da) {
        ResultBean bean = new ResultBean();
        bean.setDataAnalyses(new DataAnalyseBean[] {da});
        bean.setPkAnalyses(new PkAnalyseBean[0]);
        bean.setBusinessRules(new BusinessRuleBean[0]);
        bean.setDependencies(new DependencyBean[0]);
        return bean;
    }
}
