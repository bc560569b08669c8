/*
 * Checks that DumpCFR.main, given a profile path and an output directory, writes each stored part
 * of a container-format profile as its own file, puts the parts of a nested sub-container under a
 * "sub-N" directory, and adds an export.xml. For an old-format XML profile it checks that only the
 * export is written. Both inputs are built by SampleProfiles in a JUnit temp directory.
 */
package com.garnolor.profiling.results.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DumpCFRTest {

    @Test
    void dumpsPartsPerContainerAndExportOnlyForOldXml(@TempDir File dir) throws Exception {
        File out = new File(dir, "dump");
        DumpCFR.main(new String[] {SampleProfiles.writeCif(new File(dir, "in.profile")).getPath(), out.getPath()});

        // the root bean is section 2 of the file, after the input's sub-container (section 1)
        assertTrue(read(new File(out, "part-2.xml")).startsWith("<?xml"));
        assertTrue(read(new File(out, "part-2.xml")).contains("<ProfileResultRootBean"));
        // Part 2 of sub-container 1 is a bean part too, and its XML should carry the value 1.5
        // that SampleProfiles.writeCif stores there.
        assertTrue(read(new File(out, "sub-1/part-2.xml")).contains("<value>1.5</value>"));
        // the raw frequency list: its directory starts with the offset of the first record, 4 * 2 + 4
        assertEquals(12, ByteBuffer.wrap(Files.readAllBytes(new File(out, "sub-1/part-1.frq").toPath())).getInt());
        assertTrue(read(new File(out, "export.xml")).contains("<profileExport>"));

        File oldOut = new File(dir, "old-dump");
        File old = SampleProfiles.writeOldXml(new File(dir, "old.xml"),
                "<column name='a' type='string'><simple-statistics><count>1</count></simple-statistics></column>");
        DumpCFR.main(new String[] {old.getPath(), oldOut.getPath()});
        // The old-format file yields no part files and no sub directories, so the whole output
        // directory must list exactly export.xml.
        assertArrayEquals(new String[] {"export.xml"}, oldOut.list());
    }

    /**
     * Files.readString decodes the whole file as UTF-8.
     */
    private static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }
}
