/*
 * Builds a small two-input profile as a tree of result beans and writes it to a file through
 * CifFileResultWriter over a RafBuffer. One sub-writer is created per input. The customers
 * sub-writer also gets a part that holds the stored frequency list of the name column. The orders
 * sub-writer gets one result bean per roll-up item through ResultBeanUtil.writeBean. Each input
 * records its sub-writer's index as its section id, and the frequency bean records its part's
 * index, which ties the beans to those sections. The root bean, holding both inputs and the FK
 * analysis, is written last; the writer is then flushed and the storage closed.
 */
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.bean.*;
import com.garnolor.profiling.results.model.ColumnStatisticType;
import com.garnolor.profiling.results.model.ProfileColumnType;
import com.garnolor.profiling.results.model.StatResultType;
import com.garnolor.profiling.results.storage.CifFileResultConstants;
import com.garnolor.profiling.results.storage.CifFileResultWriter;
import com.garnolor.profiling.results.storage.FrequencyStorageProvider;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

import java.io.File;

/**
 * Writes a small profile file the way the profiler does: two inputs, customers and orders, with
 * data analyses (one with a stored frequency list and AI features), a PK analysis, a business
 * rule, a dependency, a roll-up of orders by status, and an FK analysis between the two inputs.
 * Run: java -cp stubs/target/classes:results/target/classes examples/WriteSampleProfile.java sample.profile
 */
public class WriteSampleProfile {

    /**
     * Takes the output path from the first argument and falls back to sample.profile in the
     * working directory.
     */
    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "sample.profile");
        // Deleting first means the buffer is opened on a file with nothing left from an earlier
        // run; the result is ignored, so a missing file is no problem.
        file.delete();
        RafBuffer storage = new RafBuffer(file);
        // Opened before the writer is built on it, and closed only after writer.flush() at the
        // end.
        storage.open();
        CifFileResultWriter writer = new CifFileResultWriter(storage);

        // customers: id (key) and name (frequencies stored in a part of the input's sub-writer)
        IProfilingResultWriter sub = writer.createSubWriter();
        // Names and counts are parallel arrays (Alice 5, Bob 3, Carol 2), so the counts sum to the
        // total count of 10 set on the frequency bean.
        String[] names = {"Alice", "Bob", "Carol"};
        long[] counts = {5, 3, 2};
        IProfilingResultWriter.IWriterPart part = sub.createPart(CifFileResultConstants.DA_SECTION_TYPE);
        // The frequency writer writes into the part's storage, typed for String values and sized
        // for three items.
        FrequencyStorageProvider.Writer fw = FrequencyStorageProvider.getWriter(part.getStorage(), String.class, names.length);
        for (int i = 0; i < names.length; i++) {
            fw.write(counts[i], names[i]);
        }
        // Closed once every item is written, before the bean that describes the list is filled.
        fw.close();
        FrequencyBean freq = new FrequencyBean();
        freq.setValueType(ProfileColumnType.STRING);
        freq.setColumn("name");
        // The section id points the bean at the part with the stored items; itemCount 3 and
        // totalCount 10 match the three names and 5+3+2.
        freq.setSectionId(part.getIndex());
        freq.setItemCount(names.length);
        freq.setTotalCount(10);
        // The statistics agree with the frequency list: 10 values, none null, 3 distinct, and 0
        // unique because each name occurs at least twice; MIN Alice is the alphabetically first
        // name.
        DataAnalyseBean name = analyse("name", ProfileColumnType.STRING,
                stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "10"),
                stat(ColumnStatisticType.COUNT_NOT_NULLS, StatResultType.INTEGER, "10"),
                stat(ColumnStatisticType.DISTINCT, StatResultType.INTEGER, "3"),
                stat(ColumnStatisticType.UNIQUE, StatResultType.INTEGER, "0"),
                stat(ColumnStatisticType.AVG_LENGTH, StatResultType.DOUBLE, "4.2"),
                stat(ColumnStatisticType.MIN, StatResultType.STRING, "Alice"));
        name.setFrequencies(freq);
        // The AI features hold an opaque HLL representation string and a two-value fingerprint of
        // type chars, version 1.
        AIFeaturesBean ai = new AIFeaturesBean();
        ai.setHllBean(new HLLBean());
        ai.getHllBean().setHllRepresentation("AQIDBA==");
        ai.setFingerprintBean(new ColumnFingerprintBean());
        ai.getFingerprintBean().setFingerprint(new double[] {0.25, 0.5});
        ai.getFingerprintBean().setType("chars");
        ai.getFingerprintBean().setVersion("1");
        name.setAIFeatures(ai);
        // A multi-valued statistic gets a null single value and carries its values as items
        // instead, here three StatItemBean results.
        StatBean quantiles = stat(ColumnStatisticType.QUANTILES, StatResultType.INTEGER, null);
        quantiles.setMultiple(true);
        quantiles.setResults(new StatItemBean[] {item("1"), item("5"), item("10")});
        // The id column has no frequency list; its quantiles 1, 5 and 10 fit COUNT 10 and MAX 10.
        DataAnalyseBean id = analyse("id", ProfileColumnType.INTEGER,
                stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "10"),
                stat(ColumnStatisticType.MAX, StatResultType.INTEGER, "10"), quantiles);

        // result() leaves the PK, rule and dependency arrays empty, and the lines below replace
        // each one with a one-element array.
        ResultBean customers = result(name, id);
        // Through column() the PK bean gets expression and column id, and, if it is an
        // AbstractIndicatorBean, the indicator column ind_pk_id.
        PkAnalyseBean pk = column(new PkAnalyseBean(), "pk id", "id");
        pk.setCountUnique(10);
        customers.setPkAnalyses(new PkAnalyseBean[] {pk});
        // The expression length(name) > 3 is stored as both expression and column; 7 true plus 3
        // false equals the 10 rows.
        BusinessRuleBean rule = column(new BusinessRuleBean(), "long name", "length(name) > 3");
        rule.setCountTrue(7);
        rule.setCountFalse(3);
        customers.setBusinessRules(new BusinessRuleBean[] {rule});
        // A dependency from name to email: 3 non-unique name values over 10 records, and an email
        // target with threshold 90 that has 2 dependent values over 8 records.
        DependencyBean dep = column(new DependencyBean(), "name", "name");
        dep.setCountNonUnique(3);
        dep.setCountNonUniqueRecs(10);
        DependencyTargetBean target = column(new DependencyTargetBean(), "email", "email");
        target.setThreshold(90);
        target.setDependentValues(2);
        target.setDependentRecords(8);
        dep.setTargets(new DependencyTargetBean[] {target});
        customers.setDependencies(new DependencyBean[] {dep});
        // The input keeps the customers sub-writer's index as its section id; the frequency part
        // above was created from that same sub-writer.
        ProfileInputBean in1 = input("customers", sub, customers);

        // orders: one data analysis, rolled up by status; each item's result is a bean in a part
        sub = writer.createSubWriter();
        // The roll-up groups orders by status, and each item stores the section id of a separately
        // written ResultBean, not an embedded result.
        RollUpBean rollUp = column(new RollUpBean(), "status", "status");
        rollUp.setValueType(ProfileColumnType.STRING);
        String[] statuses = {"open", "paid"};
        RollUpItemBean[] items = new RollUpItemBean[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            items[i] = new RollUpItemBean();
            items[i].setValue(statuses[i]);
            // writeBean writes the per-status result into the orders sub-writer and returns the id
            // stored on the item; the SUM value is (i + 1) * 100 + ".5", giving 100.5 for open and
            // 200.5 for paid.
            items[i].setResultSectionId(ResultBeanUtil.writeBean(result(analyse("amount", ProfileColumnType.FLOAT,
                    stat(ColumnStatisticType.SUM, StatResultType.DOUBLE, (i + 1) * 100 + ".5"))), sub));
        }
        rollUp.setItems(items);
        // Uses the same orders sub-writer the roll-up items were written into, so the input's
        // section id is that sub-writer's index.
        ProfileInputBean in2 = input("orders", sub, result(analyse("customer_id", ProfileColumnType.INTEGER,
                stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "12"))));
        in2.setRollUp(rollUp);

        // The FK analysis links customers.id on the left to orders.customer_id on the right, and
        // the part names hold the input names.
        FkAnalyseBean fk = new FkAnalyseBean();
        fk.setName("orders to customers");
        fk.setLeft(column(new FkAnalysePartBean(), "customers", "id"));
        fk.setRight(column(new FkAnalysePartBean(), "orders", "customer_id"));
        // All nine cells are created, and indicator i*3+j numbers them 0 to 8 row by row; for
        // example, cells[1][2] gets indicator 5.
        FkAnalyseCountBean[][] cells = new FkAnalyseCountBean[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new FkAnalyseCountBean();
                cells[i][j].setIndicator(i * 3 + j);
            }
        }
        // Only three cells get counts; the other six have only their indicator set.
        cells[1][2].setKeys(4);
        cells[1][2].setLeftRecords(4);
        cells[1][2].setRightRecords(11);
        cells[1][0].setKeys(6);
        cells[1][0].setLeftRecords(6);
        cells[0][1].setKeys(1);
        cells[0][1].setRightRecords(1);
        fk.setCounts(cells);

        // The root is written through the top-level writer, not a sub-writer, once every input and
        // the FK analysis are attached.
        ProfileResultRootBean root = new ProfileResultRootBean();
        root.setInputs(new ProfileInputBean[] {in1, in2});
        root.setFkAnalyses(new FkAnalyseBean[] {fk});
        ResultBeanUtil.writeBean(root, writer);
        // Flushed before the storage is closed.
        writer.flush();
        storage.close();
        System.out.println("wrote " + file);
    }

    /**
     * Sets name, expression and column, with the expression used as the column too; indicator
     * beans also get ind_ plus the name with spaces turned into underscores, so "long name" gives
     * ind_long_name.
     */
    static <T extends AbstractColumnBean> T column(T bean, String name, String expression) {
        bean.setName(name);
        bean.setExpression(expression);
        bean.setColumn(expression);
        if (bean instanceof AbstractIndicatorBean) {
            ((AbstractIndicatorBean) bean).setIndicatorColumn("ind_" + name.replace(' ', '_'));
        }
        return bean;
    }

    /**
     * Builds a data analysis whose name, expression and column are all the column argument.
     */
    static DataAnalyseBean analyse(String column, ProfileColumnType type, StatBean... stats) {
        DataAnalyseBean bean = column(new DataAnalyseBean(), column, column);
        bean.setColumnType(type);
        bean.setStatistics(stats);
        return bean;
    }

    /**
     * Every statistic built here gets drill-down index -1, the same value item() gives its items.
     */
    static StatBean stat(ColumnStatisticType type, StatResultType resultType, String value) {
        StatBean bean = new StatBean();
        bean.setType(type);
        bean.setResultType(resultType);
        bean.setValue(value);
        bean.setDrillDownIndex(-1);
        return bean;
    }

    static StatItemBean item(String value) {
        StatItemBean bean = new StatItemBean();
        bean.setValue(value);
        bean.setDrillDownIndex(-1);
        return bean;
    }

    /**
     * Uses empty arrays rather than null for the other result kinds; callers replace them when
     * they have entries.
     */
    static ResultBean result(DataAnalyseBean... analyses) {
        ResultBean bean = new ResultBean();
        bean.setDataAnalyses(analyses);
        bean.setPkAnalyses(new PkAnalyseBean[0]);
        bean.setBusinessRules(new BusinessRuleBean[0]);
        bean.setDependencies(new DependencyBean[0]);
        return bean;
    }

    /**
     * Records only the sub-writer's index, so the sub-writer must be created before this call.
     */
    static ProfileInputBean input(String name, IProfilingResultWriter sub, ResultBean result) {
        ProfileInputBean bean = new ProfileInputBean();
        bean.setName(name);
        bean.setSectionId(sub.getIndex());
        bean.setResult(result);
        return bean;
    }
}
