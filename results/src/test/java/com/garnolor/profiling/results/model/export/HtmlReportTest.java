/*
 * Builds a one-input profile bean tree, writes it to a file, reloads it as a model and exports the
 * model as an HTML report into a temporary folder. The inner Page class maps each report page to a
 * subfolder and also serves as the chart producer, drawing a plain oval PNG of the requested size.
 * Formatter renders values with toString and percentages with two decimals. The test checks that
 * the expected pages exist and each contains a value chosen for it. It also checks that only the
 * INTEGER column's frequency page has a chart, that pages other than framesets link style.css, and
 * that every link points to an existing file.
 */
package com.garnolor.profiling.results.model.export;

import static com.garnolor.profiling.results.storage.SampleProfiles.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.xml.HtmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.bean.*;
import com.garnolor.profiling.results.model.*;
import com.garnolor.profiling.results.storage.CifFileResultWriter;
import com.garnolor.profiling.results.storage.IProfilingResultWriter;
import com.garnolor.profiling.results.storage.ProfilingResultFile;
import com.garnolor.profiling.results.storage.ResultBeanUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Writes the HTML report of a small profile and checks its pages, values and links. */
class HtmlReportTest {

    @TempDir
    File dir;

    @Test
    void writesReportPagesWithTheProfileValues() throws Exception {
        // loadProfile goes through the file format, so the report reads the same kind of model a
        // stored profile gives.
        ProfileResultRoot root = loadProfile();
        IMonitor monitor = new ProfileExportUtil.DummyMonitor();
        // setExport gets two true flags and the same dummy monitor that writeHtml receives later.
        root.setExport(true, true, monitor);
        File index = new File(dir, "index.html");
        try (OutputStream os = new FileOutputStream(index)) {
            IStructureWriter w = new MarkupStructureWriter(new HtmlWriter(os, "UTF-8"));
            // The root page is the folder report; the one-element array is the default path shared
            // by every page made from it.
            root.writeHtml(w, new Formatter(), new Page("report", new String[1]), monitor);
            // Flushed while the stream is still open, so index.html is complete when it is read.
            w.flush();
        }
        String rep = "report/";
        String da = rep + "0/dataAnalyses/0/";
        // Each page is paired with a value that only it should show: 1207 is the COUNT, 4455 a
        // quantile, 3377 the INTEGER frequency item, 9X9X the masked item and 7171 the centre FK
        // cell.
        Map<String, String> expected = Map.ofEntries(
                Map.entry("index.html", "report/toc.html"),
                Map.entry(rep + "toc.html", "customers"),
                Map.entry(rep + "style.css", "table"),
                Map.entry(rep + "0/index.html", "dataAnalyses/0/statistics.html"),
                Map.entry(rep + "0/dataAnalyses.html", "customers.age"),
                Map.entry(da + "statistics.html", "1207"),
                Map.entry(da + "quantiles.html", "4455"),
                Map.entry(da + "frequencies.html", "3377"),
                Map.entry(da + "frequenciesMasked.html", "9X9X"),
                Map.entry(da + "groupSizeAnalysis.html", "1013"),
                Map.entry(da + "domainAnalysis.html", "3838"),
                Map.entry(rep + "0/pkAnalyses.html", "customers.id"),
                Map.entry(rep + "0/pkAnalyses/0/pkAnalyse.html", "1181"),
                Map.entry(rep + "0/bussinesRules.html", "age &gt;= 18"),
                Map.entry(rep + "0/bussinesRules/0/bussinesRule.html", "1001"),
                Map.entry(rep + "0/dependencies.html", "customers.zip"),
                Map.entry(rep + "0/dependencies/0/dependency.html", "customers.city"),
                Map.entry(rep + "fkAnalyses/index.html", "0/fkAnalyse.html"),
                Map.entry(rep + "fkAnalyses/fkAnalyses.html", "fk_referrer"),
                Map.entry(rep + "fkAnalyses/0/fkAnalyse.html", "7171"));
        for (Map.Entry<String, String> e : expected.entrySet()) {
            File f = new File(dir, e.getKey());
            assertTrue(f.isFile(), "missing " + e.getKey());
            assertTrue(Files.readString(f.toPath()).contains(e.getValue()), e.getKey() + " lacks " + e.getValue());
        }
        // The chart of INTEGER frequencies is shown, and a STRING column's frequencies have none.
        assertTrue(Files.readString(new File(dir, da + "frequencies.html").toPath()).contains("src=\"frequencies.png\""));
        assertFalse(Files.readString(new File(dir, rep + "0/dataAnalyses/1/frequencies.html").toPath()).contains(".png"));
        // Every page links style.css, and every link and source reaches a file the export wrote.
        Pattern link = Pattern.compile("(?:href|src)=\"([^\"#]+)\"");
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            // The cast to Iterable lets the filtered stream drive a for loop, and the enclosing
            // try-with-resources closes the walk.
            for (Path p : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".html"))::iterator) {
                String html = Files.readString(p);
                // Frameset pages are exempt from the style.css check.
                assertTrue(html.contains("style.css") || html.contains("<frameset"), p + " lacks style.css");
                for (Matcher m = link.matcher(html); m.find();) {
                    // Links are resolved against the folder of the page that contains them.
                    assertTrue(p.resolveSibling(m.group(1)).toFile().isFile(), p + " links missing " + m.group(1));
                }
            }
        }
    }

    private ProfileResultRoot loadProfile() throws Exception {
        // Name age and expression customers.age; the expression is the value looked for on
        // dataAnalyses.html.
        DataAnalyseBean da = column(new DataAnalyseBean(), "age", "customers.age");
        da.setColumnType(ProfileColumnType.INTEGER);
        // Quantiles have multiple results and a null single value; the fourth value, 4455, marks
        // the quantiles page.
        StatBean quantiles = stat(ColumnStatisticType.QUANTILES, StatResultType.INTEGER, null, -1);
        quantiles.setMultiple(true);
        String[] qs = { "18", "30", "41", "4455", "87" };
        StatItemBean[] items = new StatItemBean[qs.length];
        for (int i = 0; i < qs.length; i++) {
            items[i] = new StatItemBean();
            items[i].setValue(qs[i]);
        }
        quantiles.setResults(items);
        // COUNT 1207 is the value looked for on statistics.html.
        da.setStatistics(new StatBean[] { stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "1207", -1),
                stat(ColumnStatisticType.COUNT_NOT_NULLS, StatResultType.INTEGER, "1200", -1),
                stat(ColumnStatisticType.DISTINCT, StatResultType.INTEGER, "40", -1),
                stat(ColumnStatisticType.UNIQUE, StatResultType.INTEGER, "12", -1), quantiles });
        // Frequencies, masked frequencies and group sizes are three separate lists, each with
        // total 1207 and one item whose value identifies its page.
        da.setFrequencies(frequencies(ProfileColumnType.INTEGER, null, 1207, item("3377", null, 7)));
        da.setFrequenciesMasked(frequencies(ProfileColumnType.STRING, "digits", 1207, item("9X9X", null, 120)));
        da.setGroupSizeAnalysis(frequencies(ProfileColumnType.LONG, null, 1207, item("1013", null, 4)));
        // Domain numeric has 3838 valid values over 1150 cases and one exception, value -1, with 1
        // value over 9 cases.
        DomainItemBean dom = new DomainItemBean();
        dom.setName("numeric");
        dom.setValid(counter(new DomainItemBean.CounterBean(), 3838, 1150));
        DomainItemBean.ExampleBean ex = counter(new DomainItemBean.ExampleBean(), 1, 9);
        ex.setValue("-1");
        dom.setExceptions(new DomainItemBean.ExampleBean[] { ex });
        DomainBean domain = new DomainBean();
        domain.setItems(new DomainItemBean[] { dom });
        da.setDomain(domain);

        // The unique count 1181 identifies pkAnalyse.html.
        PkAnalyseBean pk = column(new PkAnalyseBean(), "id", "customers.id");
        pk.setCountUnique(1181);
        pk.setCountNonUnique(2);
        pk.setCountNonUniqueRecs(5);
        // The rule age >= 18 appears escaped as age &gt;= 18 on the list page; 1001 true plus 199
        // false gives 1200, the non-null count.
        BusinessRuleBean br = column(new BusinessRuleBean(), "adult", "age >= 18");
        br.setCountTrue(1001);
        br.setCountFalse(199);
        // A dependency from zip to city; the target's expression customers.city is the value
        // checked on dependency.html.
        DependencyBean dep = column(new DependencyBean(), "zip", "customers.zip");
        dep.setCountUnique(50);
        dep.setCountNonUnique(10);
        dep.setCountNonUniqueRecs(68);
        DependencyTargetBean tgt = column(new DependencyTargetBean(), "city", "customers.city");
        tgt.setThreshold(90);
        tgt.setDependentValues(8);
        tgt.setDependentRecords(60);
        dep.setTargets(new DependencyTargetBean[] { tgt });

        ResultBean result = new ResultBean();
        // A second, STRING column, whose frequency page must have no chart.
        DataAnalyseBean city = analyse("city", ProfileColumnType.STRING,
                stat(ColumnStatisticType.COUNT, StatResultType.INTEGER, "1207", -1));
        city.setFrequencies(frequencies(ProfileColumnType.STRING, null, 1207, item("Brno", null, 1207)));
        result.setDataAnalyses(new DataAnalyseBean[] { da, city });
        result.setPkAnalyses(new PkAnalyseBean[] { pk });
        result.setBusinessRules(new BusinessRuleBean[] { br });
        result.setDependencies(new DependencyBean[] { dep });
        ProfileInputBean input = new ProfileInputBean();
        input.setName("customers");
        input.setResult(result);

        // A self-referencing FK, with customers.referrer on the left and customers.id on the
        // right.
        FkAnalyseBean fk = new FkAnalyseBean();
        fk.setName("fk_referrer");
        fk.setLeft(column(new FkAnalysePartBean(), "customers", "customers.referrer"));
        fk.setRight(column(new FkAnalysePartBean(), "customers", "customers.id"));
        // Each cell gets keys and indicator i*3+j, right records i*j and left records i+j, except
        // the centre cell [1][1], whose 7171 left records identify fkAnalyse.html; cell [2][1],
        // for example, has keys 7, left 3 and right 2.
        FkAnalyseCountBean[][] counts = new FkAnalyseCountBean[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                counts[i][j] = new FkAnalyseCountBean();
                counts[i][j].setKeys(i * 3 + j);
                counts[i][j].setLeftRecords(i == 1 && j == 1 ? 7171 : i + j);
                counts[i][j].setRightRecords(i * j);
                counts[i][j].setIndicator(i * 3 + j);
            }
        }
        fk.setCounts(counts);
        ProfileResultRootBean rootBean = new ProfileResultRootBean();
        rootBean.setInputs(new ProfileInputBean[] { input });
        rootBean.setFkAnalyses(new FkAnalyseBean[] { fk });

        File file = new File(dir, "test.profile");
        RafBuffer out = new RafBuffer(file);
        out.open();
        CifFileResultWriter writer = new CifFileResultWriter(out);
        // The sub-writer is created before writeBean, so the input's section id can first be set
        // to its index.
        IProfilingResultWriter sub = writer.createSubWriter();
        input.setSectionId(sub.getIndex());
        // Written, flushed and closed, then reopened through a second RafBuffer to load the model.
        ResultBeanUtil.writeBean(rootBean, writer);
        writer.flush();
        out.close();
        RafBuffer in = new RafBuffer(file);
        in.open();
        return ProfilingResultFile.getProfilingResultStorage(in).getModel();
    }

    /**
     * Sets both counts on a CounterBean or a subclass and returns it with the type it was given,
     * so an ExampleBean keeps its own setters.
     */
    private static <T extends DomainItemBean.CounterBean> T counter(T bean, long values, long cases) {
        bean.setNumValues(values);
        bean.setNumCases(cases);
        return bean;
    }

    /**
     * Keeps the output predictable: values become their string form, null stays null, and
     * percentages get two decimals in the US locale, so 12.5 gives 12.50%.
     */
    private static final class Formatter implements IResultFormatter {
        public String format(Object value, StatResultType type) {
            return value == null ? null : value.toString();
        }

        public String formatPercents(double percents) {
            return String.format(Locale.US, "%.2f%%", percents);
        }
    }

    /** A page is a folder under dir; the default path is shared by the tree and set once. */
    private final class Page implements IHtmlPage, IChartProducer {
        /**
         * Relative to dir, and also the value returned by getRelPath.
         */
        private final String relPath;
        /**
         * One array is shared by all pages of a tree, so the first setDefRelPath call sets the
         * path for all of them.
         */
        private final String[] defRelPath;

        Page(String relPath, String[] defRelPath) {
            this.relPath = relPath;
            this.defRelPath = defRelPath;
            // The folder is created along with the page, so the export can write into it at once.
            new File(dir, relPath).mkdirs();
        }

        public String getRelPath() {
            return relPath;
        }

        /**
         * Ignores withWorkName and returns the folder's path.
         */
        public String getAbsFullPath(boolean withWorkName) {
            return new File(dir, relPath).getPath();
        }

        public boolean isHtml() {
            return true;
        }

        /**
         * Child pages nest under this folder and share the same default-path array.
         */
        public IHtmlPage newPage(String name, Object obj) {
            return new Page(relPath + "/" + name, defRelPath);
        }

        /**
         * Every page type maps to this same page.
         */
        public IPage getPage(Object type) {
            return this;
        }

        /**
         * Cancel requests are ignored.
         */
        public void setCanceled(boolean b) {
        }

        public IChartProducer getChartProducer() {
            return this;
        }

        public String getDefRelPath() {
            return defRelPath[0];
        }

        public void setDefRelPath(String path) {
            // Only the first call sets the path; later calls leave it unchanged.
            if (defRelPath[0] == null) defRelPath[0] = path;
        }

        /**
         * Draws a filled oval on an RGB image of the given size and writes it as PNG; an
         * IOException is rethrown unchecked, so the chart methods need no throws clause.
         */
        private void chart(OutputStream os, int width, int height) {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            img.getGraphics().fillOval(0, 0, width, height);
            try {
                ImageIO.write(img, "png", os);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /**
         * Each chart overload ignores its subject and draws the same image at the requested size.
         */
        public void createChartImageFile(OutputStream os, DataAnalyse a, int w, int h) {
            chart(os, w, h);
        }

        public void createChartImageFile(OutputStream os, PkAnalyse a, int w, int h) {
            chart(os, w, h);
        }

        public void createChartImageFile(OutputStream os, BusinessRule a, int w, int h) {
            chart(os, w, h);
        }

        public void createChartImageFile(OutputStream os, FrequencyItem[] items, int w, int h) {
            chart(os, w, h);
        }

        public void createChartImageFile(OutputStream os, DependencyTarget a, int w, int h) {
            chart(os, w, h);
        }

        public void createChartImageFile(OutputStream os, FkAnalyse a, int w, int h) {
            chart(os, w, h);
        }
    }
}
