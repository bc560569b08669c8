/*
 * Runs ExportProfile.execute on a container profile from SampleProfiles.writeCif and parses the
 * written XML. XPath then checks column c of input "in" and a sum inside the roll-up item "v".
 */
package com.garnolor.profiling.results.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class ExportProfileTest {

    @Test
    void exportsStoredFrequenciesAndRollUpResults(@TempDir File dir) throws Exception {
        File xml = new File(dir, "out.xml");
        ExportProfile.execute(SampleProfiles.writeCif(new File(dir, "in.profile")), xml);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        XPath xp = XPathFactory.newInstance().newXPath();
        // Common path to column c, which the statistic and frequency expressions below extend.
        String da = "/profileExport/input[@name='in']/dataAnalyses/dataAnalyse[@name='c']/";
        assertEquals("4", xp.evaluate(da + "statistics/stat[@type='count']/item/@value", doc));
        // concat returns the count and the percent of value x as one string. With a count of 4 for
        // the column, 3 occurrences of x give 75%.
        assertEquals("3 75%", xp.evaluate("concat(" + da + "frequencies/items/item[@value='x']/@count, ' ', "
                + da + "frequencies/items/item[@value='x']/@percent)", doc));
        assertEquals("25%", xp.evaluate(da + "frequencies/items/item[@value='y']/@percent", doc));
        // The leading // finds the rollUp element wherever the export nests it.
        assertEquals("1.5", xp.evaluate("//rollUp/item[@value='v']/dataAnalyses/dataAnalyse[@name='d']"
                + "/statistics/stat[@type='sum']/item/@value", doc));
    }
}
