/*
 * Builds old-format XML profiles from column snippets through SampleProfiles.readOldXml and checks
 * how the loaded model represents them. The tests cover which result type each statistic gets, how
 * indexed statistic items are placed, and how "from;to" frequency items become sorted ranges. read
 * returns the data analyses of the first input, and column assembles one column element with an
 * optional frequency analysis.
 */
package com.garnolor.profiling.results.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.profiling.results.model.DataAnalyse;
import com.garnolor.profiling.results.model.FrequencyItem;
import com.garnolor.profiling.results.model.Frequencies;
import com.garnolor.profiling.results.model.Stat;
import com.garnolor.profiling.results.model.StatResultType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfilinResultOldXmlTest {

    @TempDir
    File dir;

    private DataAnalyse[] read(String columns) throws Exception {
        return SampleProfiles.readOldXml(dir, columns).getInputs()[0].getResult().getDataAnalyses();
    }

    /**
     * freqs may be null, and then the column has no frequency-analysis element at all.
     */
    private static String column(String name, String type, String stats, String freqs) {
        return "<column name='" + name + "' type='" + type + "'><simple-statistics>" + stats + "</simple-statistics>"
                + (freqs == null ? "" : "<frequency-analysis>" + freqs + "</frequency-analysis>") + "</column>";
    }

    @Test
    void statisticResultTypesComeFromTheStatisticOrTheColumnType() throws Exception {
        // The unknown no-such-stat element is expected to be dropped, which is why five statistics
        // give four types. The replace calls adapt min and avg per column, and the string column
        // has no avg.
        String stats = "<count>5</count><avg>3</avg><min>2001-02-03</min><sum>7</sum><no-such-stat>1</no-such-stat>";
        DataAnalyse[] das = read(column("i", "integer", stats.replace("2001-02-03", "1"), null)
                + column("d", "day", stats.replace("<avg>3</avg>", "<avg>2001-02-04</avg>"), null) + column("s", "STRING", stats.replace("<avg>3</avg>", ""), null));

        // count stays INTEGER and sum stays DOUBLE in every column. min follows the column type,
        // so it is INTEGER, then DAY, then STRING. avg is DOUBLE for the integer column and DAY
        // for the day column. The type name "STRING" in upper case still maps to STRING.
        assertArrayEquals(new StatResultType[] {StatResultType.INTEGER, StatResultType.DOUBLE, StatResultType.INTEGER,
                StatResultType.DOUBLE}, types(das[0]));
        assertArrayEquals(new StatResultType[] {StatResultType.INTEGER, StatResultType.DAY, StatResultType.DAY,
                StatResultType.DOUBLE}, types(das[1]));
        assertArrayEquals(new StatResultType[] {StatResultType.INTEGER, StatResultType.STRING, StatResultType.DOUBLE},
                types(das[2]));
        // The count text "5" is read as a Long.
        assertEquals(5L, das[0].getStatistics()[0].getResults()[0].getValue());
    }

    @Test
    void indexedItemsArePlacedByIndexWithGapsLeftEmpty() throws Exception {
        // Index 2 appears twice and the later item, c2, wins. Index 1 is never given, so the
        // result count is 3 (the highest index plus one) and slot 1 holds null.
        Stat q = read(column("s", "string", "<quantiles><item index='2'>c</item><item index='0'>a</item>"
                + "<item index='2'>c2</item></quantiles>", null))[0].getStatistics()[0];

        assertEquals(3, q.getResultCount());
        assertEquals("a", q.getResults()[0].getValue());
        assertNull(q.getResults()[1].getValue());
        assertEquals("c2", q.getResults()[2].getValue());
    }

    @Test
    void rangesAreSortedByTheirStartAndBoundTheRange() throws Exception {
        // Each item text is split at ";" into a start and an end, and a blank start is read as
        // null.
        DataAnalyse[] das = read(column("i", "integer", "<count>12</count><count_nulls>2</count_nulls>",
                "<item frequency='3'>40;60</item><item frequency='2'> ;20</item><item frequency='5'>20;40</item>")
                + column("s", "string", "<count>1</count>", "<item frequency='1'>a;b</item>"));

        Frequencies f = das[0].getFrequencies();
        // The range bounds are expected from 20 to 60 and to count the three split items, even
        // though one item has an open start.
        assertEquals(20, f.getRange().getFrom());
        assertEquals(60, f.getRange().getTo());
        assertEquals(3, f.getRange().getCount());
        // The first item is the null bucket carrying count_nulls 2. The rest follow by start, with
        // the open start first.
        assertEquals("[2 null-null, 2 null-20, 5 20-40, 3 40-60]", items(f));
        // In the string column "a;b" is not split, so no range is built and the whole text stays
        // the item's start.
        assertNull(das[1].getFrequencies().getRange());
        assertEquals("[1 a;b-null]", items(das[1].getFrequencies()));
    }

    private static StatResultType[] types(DataAnalyse da) {
        List<StatResultType> out = new ArrayList<>();
        for (Stat s : da.getStatistics()) {
            out.add(s.getResultType());
        }
        return out.toArray(new StatResultType[0]);
    }

    private static String items(Frequencies f) throws Exception {
        List<String> out = new ArrayList<>();
        for (var it = f.getItemIterator(0); it.hasNext();) {
            FrequencyItem fi = (FrequencyItem) it.next();
            out.add(fi.getCount() + " " + fi.getFrom() + "-" + fi.getTo());
        }
        return out.toString();
    }
}
