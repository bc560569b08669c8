package com.garnolor.profiling.results.storage;

import static com.garnolor.profiling.results.storage.SampleProfiles.*;
import static org.junit.jupiter.api.Assertions.*;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.bean.*;
import com.garnolor.profiling.results.model.*;
import com.garnolor.profiling.results.model.export.ProfileExportUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stores a profile the way the profiler does and loads its model back.
 */
class ProfileStorageTest {

    @TempDir
    Path dir;

    private File file;

    private RafBuffer storage;

    @Test
    void storedProfileLoadsBackWithItsValues() throws Exception {
        CifFileResultWriter writer = create("t.profile");

        ProfileInputBean customers = input("customers", writer.createSubWriter());
        IProfilingResultWriter sub = writer.createSubWriter();
        ProfileInputBean orders = input("orders", sub);

        DataAnalyseBean city = analyse("city", ProfileColumnType.STRING,
                stat(ColumnStatisticType.COUNT_NOT_NULLS, StatResultType.INTEGER, "9", -1),
                stat(ColumnStatisticType.DISTINCT, StatResultType.INTEGER, "7", -1),
                stat(ColumnStatisticType.UNIQUE, StatResultType.INTEGER, "4", -1));
        FrequencyBean freq = storedFrequencies(sub, String.class, new Object[] {"Prague", "Brno"}, 5, 3);
        freq.setValueType(ProfileColumnType.STRING);
        freq.setTotalCount(10);
        freq.setNullsCount(2);
        city.setFrequencies(freq);
        city.setFrequenciesMasked(frequencies(ProfileColumnType.STRING, "digits", 8, item("Aaaa", null, 8)));
        city.setGroupSizeAnalysis(storedFrequencies(sub, BigInteger.class, new Object[] {BigInteger.valueOf(3)}, 2));
        AIFeaturesBean ai = new AIFeaturesBean();
        HLLBean hll = new HLLBean();
        hll.setHllRepresentation("AQID");
        ai.setHllBean(hll);
        ColumnFingerprintBean fingerprint = new ColumnFingerprintBean();
        fingerprint.setFingerprint(new double[] {0.5, 1.0});
        fingerprint.setType("embedding");
        ai.setFingerprintBean(fingerprint);
        city.setAIFeatures(ai);
        BusinessDomainBean.BusinessDomainResultBean unrated = new BusinessDomainBean.BusinessDomainResultBean();
        unrated.setDomain(BusinessDomainType.NAME);
        BusinessDomainBean.BusinessDomainResultBean rated = new BusinessDomainBean.BusinessDomainResultBean();
        rated.setDomain(BusinessDomainType.CITY);
        rated.setPercent(0.8);
        BusinessDomainBean domains = new BusinessDomainBean();
        domains.setResults(new BusinessDomainBean.BusinessDomainResultBean[] {unrated, rated});
        city.setBusinessDomain(domains);

        DataAnalyseBean amount = analyse("amount", ProfileColumnType.INTEGER);
        FrequencyBean ranges = frequencies(ProfileColumnType.INTEGER, null, 4, item("0", "10", 4), item("10", "20", 6));
        ranges.setRangeCount(2);
        ranges.setRangeFrom("0");
        ranges.setRangeTo("20");
        amount.setFrequencies(ranges);
        orders.getResult().setDataAnalyses(new DataAnalyseBean[] {city, amount});

        PkAnalyseBean pk = column(new PkAnalyseBean(), "id", "id");
        pk.setCountUnique(8);
        pk.setCountNonUnique(1);
        pk.setCountNonUniqueRecs(2);
        BusinessRuleBean rule = column(new BusinessRuleBean(), "positive", "positive");
        rule.setCountTrue(6);
        rule.setCountFalse(3);
        DependencyBean dependency = column(new DependencyBean(), "zip", "zip");
        dependency.setCountUnique(5);
        DependencyTargetBean target = column(new DependencyTargetBean(), "city", "city");
        target.setDependentValues(4);
        dependency.setTargets(new DependencyTargetBean[] {target, column(new DependencyTargetBean(), "street", "street")});
        orders.getResult().setPkAnalyses(new PkAnalyseBean[] {pk});
        orders.getResult().setBusinessRules(new BusinessRuleBean[] {rule});
        orders.getResult().setDependencies(new DependencyBean[] {dependency});

        ResultBean itemResult = new ResultBean();
        itemResult.setDataAnalyses(new DataAnalyseBean[] {analyse("city", ProfileColumnType.STRING,
                stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "6", -1))});
        RollUpItemBean item = new RollUpItemBean();
        item.setValue("CZ");
        item.setResultSectionId(ResultBeanUtil.writeBean(itemResult, sub));
        // the second item holds its result itself
        ResultBean inlineResult = new ResultBean();
        inlineResult.setDataAnalyses(new DataAnalyseBean[] {analyse("city", ProfileColumnType.STRING,
                stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "4", -1))});
        RollUpItemBean inline = new RollUpItemBean();
        inline.setValue("SK");
        inline.setResult(inlineResult);
        RollUpBean rollUp = column(new RollUpBean(), "country", "country");
        rollUp.setValueType(ProfileColumnType.STRING);
        rollUp.setItems(new RollUpItemBean[] {item, inline});
        orders.setRollUp(rollUp);

        FkAnalyseBean fk = new FkAnalyseBean();
        fk.setName("orders to customers");
        fk.setLeft(column(new FkAnalysePartBean(), "orders", "orders"));
        fk.setRight(column(new FkAnalysePartBean(), "customers", "customers"));
        FkAnalyseCountBean[][] counts = new FkAnalyseCountBean[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                counts[i][j] = new FkAnalyseCountBean();
                counts[i][j].setLeftRecords(1);
            }
        }
        counts[1][1].setKeys(7);
        fk.setCounts(counts);

        ProfileResultRootBean rootBean = new ProfileResultRootBean();
        rootBean.setInputs(new ProfileInputBean[] {customers, orders});
        rootBean.setFkAnalyses(new FkAnalyseBean[] {fk});
        MaskSpec mask = new MaskSpec();
        mask.setName("digits");
        mask.setMaskGroups(new String[] {"0-9"});
        rootBean.setMaskSpecs(new MaskSpec[] {mask});
        ResultBeanUtil.writeBean(rootBean, writer);
        RafBuffer buffer = reopen(writer);
        IProfilingResultStorage prs = ProfilingResultFile.getProfilingResultStorage(buffer);
        ProfileResultRoot root = prs.getModel();
        ProfileInput in = root.getInputs()[1];
        assertEquals("orders", in.getInputName());
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        MarkupStructureWriter sw = new MarkupStructureWriter(new XmlWriter(xml, "UTF-8"));
        // Exported as flagged, not in deep mode: the item in a part is still unread here.
        IMonitor monitor = new ProfileExportUtil.DummyMonitor();
        in.getResult().setExport(true, true, monitor);
        in.getRollUp().getItems()[1].setExport(true, true, monitor);
        in.getResult().getDependencies()[1].setExport(false, true, monitor);
        ProfileExportUtil.export(root, sw, false);
        sw.close();
        String out = xml.toString("UTF-8");
        assertTrue(out.contains("type=\"non_unique\"><item index=\"0\" value=\"3\"/>"), out);
        assertTrue(out.contains("type=\"duplicate\"><item index=\"0\" value=\"2\"/>"), out);
        assertTrue(out.contains("<item value=\"SK\"><dataAnalyses>"), out);
        assertTrue(out.contains("type=\"count\"><item value=\"4\"/>"), out);
        assertTrue(out.contains("<hll value=\"AQID\"/><fingerprint fingerprint=\"[0.5, 1.0]\""), out);
        assertTrue(out.contains("indColumn=\"city\"") && !out.contains("indColumn=\"street\""), out);
        DataAnalyse da = in.getResult().getDataAnalyses()[0];
        // a result without a percent sorts after the rated one
        assertEquals(BusinessDomainType.CITY, da.getSuggestBusinessDomain());
        assertEquals(Long.valueOf(7), da.getStatByType(ColumnStatisticType.DISTINCT).getResults()[0].getValue());

        Frequencies stored = da.getFrequencies();
        assertEquals(3, stored.getItemCount());
        ListIterator it = stored.getItemIterator(0);
        assertNull(((FrequencyItem) it.next()).getFrom());
        FrequencyItem prague = (FrequencyItem) it.next();
        assertEquals("Prague", prague.getFrom());
        assertEquals(5, prague.getCount());
        assertEquals(50.0, prague.getPercentage());
        assertEquals("Brno", ((FrequencyItem) it.next()).getFrom());
        assertEquals("0-9", da.getFrequenciesMasked().getMaskSpec().getMaskGroups()[0]);
        FrequencyItem group = (FrequencyItem) da.getGroupSizeAnalysis().getItemIterator(0).next();
        assertEquals(BigInteger.valueOf(3), group.getFrom());
        assertEquals(2, group.getCount());
        Frequencies rangeFreq = in.getResult().getDataAnalyses()[1].getFrequencies();
        assertEquals(FrequencyRange.FIXED, rangeFreq.getRange().getRangeType());
        assertEquals(20, ((FrequencyItem) rangeFreq.getItemIterator(1).next()).getTo());

        assertEquals(2, in.getResult().getPkAnalyses()[0].getCountNonUnique().getRecords());
        assertEquals(3, in.getResult().getBusinessRules()[0].getCountFalse().getKeys());
        Dependency dep = in.getResult().getDependencies()[0];
        assertEquals("city", dep.getTarget().getExpression());
        assertEquals(4, dep.getTarget().getDepending().getKeys());
        RollUpItem rolled = in.getRollUp().getItems()[0];
        assertEquals("CZ", rolled.getValue());
        assertEquals(Long.valueOf(6), rolled.getResult().getDataAnalyses()[0]
                .getStatByType(ColumnStatisticType.COUNT).getResults()[0].getValue());
        FkAnalyse fkModel = root.getFkAnalyses().getFkAnalyses()[0];
        assertEquals("customers", fkModel.getRight().getName());
        assertEquals(7, fkModel.getLeftInputAsParent().getRanks()[FkRank.MATCHED].getValue());

        prs.close();
        buffer.close();
    }

    @Test
    void signatureDecidesTheFormat() throws Exception {
        File xml = dir.resolve("old.xml").toFile();
        Files.writeString(xml.toPath(), "<purity-profile/>");
        RafBuffer buffer = new RafBuffer(xml);
        buffer.open();
        assertFalse(ProfilingResultFile.checkSignature(buffer));
        IProfilingResultStorage prs = ProfilingResultFile.getProfilingResultStorage(buffer);
        assertTrue(prs instanceof ProfilinResultOldXml);
        assertEquals("profile", prs.getModel().getInputs()[0].getInputName());
        buffer.close();
    }

    @Test
    void beanPartsNeedTheirMarker() throws Exception {
        CifFileResultWriter writer = create("parts.profile");
        IProfilingResultWriter.IWriterPart plain = writer.createPart(1);
        OutputStream os = new com.garnolor.dqc.io.stream.StorageOutputStream(plain.getStorage());
        os.write(0);
        os.write("<StatBean><value>y</value></StatBean>".getBytes("UTF-8"));
        os.close();
        IProfilingResultWriter.IWriterPart bad = writer.createPart(1);
        write(bad, "\u0007");
        IProfilingResultWriter.IWriterPart empty = writer.createPart(1);
        IProfilingResultWriter.IWriterPart masked = writer.createPart(1);
        write(masked, "\u0000<FrequencyBean><maskName>digits</maskName><mask>true</mask></FrequencyBean>");
        empty.getStorage().open();
        RafBuffer buffer = reopen(writer);
        CifFileResultReader reader = new CifFileResultReader(buffer);
        assertEquals("y", ((StatBean) ResultBeanUtil.readBean(StatBean.class, reader.getPart(plain.getIndex()))).getValue());
        assertThrows(IOException.class, () -> ResultBeanUtil.getInputStream(reader.getPart(bad.getIndex())));
        // the mask flag set after the mask name keeps that name
        assertEquals("digits", ((FrequencyBean) ResultBeanUtil.readBean(FrequencyBean.class, reader.getPart(masked.getIndex()))).getMaskName());
        assertThrows(EOFException.class, () -> ResultBeanUtil.getInputStream(reader.getPart(empty.getIndex())));
        buffer.close();
    }

    @Test
    void frequencyPartsReadByIndex() throws Exception {
        CifFileResultWriter writer = create("freq.profile");
        IProfilingResultWriter.IWriterPart part = writer.createPart(CifFileResultConstants.DA_SECTION_TYPE);
        // More entries than the reader keeps in memory, so offsets are read from the part.
        int size = 20000;
        FrequencyStorageProvider.Writer fw = FrequencyStorageProvider.getWriter(part.getStorage(), Integer.class, size);
        for (int i = 0; i < size; i++) {
            fw.write(i + 1, Integer.valueOf(i * 2));
        }
        fw.write(99, Integer.valueOf(-1));
        fw.close();
        RafBuffer buffer = reopen(writer);
        FrequencyStorageProvider.Reader reader = FrequencyStorageProvider.getReader(
                new CifFileResultReader(buffer).getPart(part.getIndex()).getStorage(), Integer.class);
        assertEquals(size, reader.getSize());
        long[] count = new long[1];
        assertEquals(Integer.valueOf(2 * (size - 1)), reader.read(size - 1, count));
        assertEquals(size, count[0]);
        assertNull(reader.read(size, count));
        assertEquals(size, count[0]);
        // A file with no root bean is no profile.
        assertThrows(IllegalStateException.class, () -> new ProfilingResultFile(buffer));
        buffer.close();
    }

    /** Starts a profile file written the profiler's way. */
    private CifFileResultWriter create(String name) throws IOException {
        file = dir.resolve(name).toFile();
        storage = new RafBuffer(file);
        storage.open();
        return new CifFileResultWriter(storage);
    }

    /** Flushes the writer, closes the file and opens it again for reading. */
    private RafBuffer reopen(CifFileResultWriter writer) throws IOException {
        writer.flush();
        storage.close();
        RafBuffer buffer = new RafBuffer(file);
        buffer.open();
        return buffer;
    }

    private static void write(IProfilingResultWriter.IWriterPart part, String text) throws IOException {
        OutputStream os = new com.garnolor.dqc.io.stream.StorageOutputStream(part.getStorage());
        os.write(text.getBytes("UTF-8"));
        os.close();
    }

    private static ProfileInputBean input(String name, IProfilingResultWriter sub) {
        ProfileInputBean bean = new ProfileInputBean();
        bean.setName(name);
        bean.setSectionId(sub.getIndex());
        bean.setResult(new ResultBean());
        return bean;
    }
}
