package com.garnolor.profiling.results.model.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.profiling.results.storage.SampleProfiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileExportUtilTest {

    @Test
    void formatsNumbersDatesAndStringsTheSameInEveryLocale(@TempDir File dir) throws Exception {
        String columns = "<column name='n' type='integer'><simple-statistics><count>0</count>"
                + "<avg>1234567.50</avg><std>0.25</std><var>1E+3</var></simple-statistics>"
                + "<frequency-analysis><item frequency='0'>1</item><item frequency='2'>2</item></frequency-analysis></column>"
                + "<column name='d' type='day'><simple-statistics><min>2001-02-03</min></simple-statistics></column>"
                + "<column name='t' type='datetime'><simple-statistics><max>2001-02-03 14:05:09</max></simple-statistics></column>"
                + "<column name='s' type='string'><simple-statistics><min>a&#9;b\\\\c</min></simple-statistics></column>";
        Locale locale = Locale.getDefault();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Locale.setDefault(Locale.GERMANY);
            MarkupStructureWriter w = new MarkupStructureWriter(new XmlWriter(out, "UTF-8"));
            ProfileExportUtil.export(SampleProfiles.readOldXml(dir, columns), w, true);
            w.close();
        } finally {
            Locale.setDefault(locale);
        }
        String xml = out.toString(StandardCharsets.UTF_8);

        assertTrue(xml.contains("value=\"1234567.5\""), xml);
        assertTrue(xml.contains("value=\"0.25\""), xml);
        assertTrue(xml.contains("value=\"1000\""), xml);
        // percents of a zero total: 0 / 0 is NaN and 2 / 0 infinite
        assertEquals(2, xml.split("percent=\"N/A\"", -1).length - 1, xml);
        assertFalse(xml.contains("NaN") || xml.contains("\u221E"), xml);
        assertTrue(xml.contains("value=\"02/03/2001\""), xml);
        assertTrue(xml.contains("value=\"02/03/2001 02:05:09 PM\""), xml);
        assertTrue(xml.contains("value=\"a\\u0009b\\\\c\""), xml);
    }
}
