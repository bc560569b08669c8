/*
 * A command-line tool that converts a profiling result file into an indented UTF-8 XML export of
 * its full model. execute picks the reader by signature and falls back to the older XML format.
 * main reports success, or prints the error and exits with status 1 on any failure.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.profiling.results.model.export.ProfileExportUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ExportProfile {

    public static void main(String[] args) {
        // Exactly two arguments are expected: the input file and the output XML file.
        if (args.length != 2) {
            System.err.println("specify parameters: input.profile output.xml");
            return;
        }

        File file = new File(args[0]);
        File xml = new File(args[1]);
        if (!file.exists()) {
            System.err.println("file " + file + " not found");
            return;
        }

        try {
            execute(file, xml);
            System.out.println("Profile export was successful.");
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }

    }

    /**
     * Opens the buffer, loads the model and exports it with dot progress on stderr. The finally
     * block closes the writer, the model storage and the buffer in that order, skipping the writer
     * and model if they were never created.
     */
    public static void execute(File file, File xml) throws Exception {
        IBufferBase storage = new RafBuffer(file);
        storage.open();

        IProfilingResultStorage prs = null;
        IStructureWriter sw = null;
        try {
            if (!CifFileResultReader.checkSignature(storage)) {
                System.err.println("file " + file + " has bad signature, maybe old xml format");
                prs = new ProfilinResultOldXml(storage);
            } else {
                prs = new ProfilingResultFile(storage);
            }

            IMarkupWriter w = new IndentingXmlWriter(new BufferedOutputStream(new FileOutputStream(xml)), "utf-8", "\t");
            sw = new MarkupStructureWriter(w);
            ProfileExportUtil.export(prs.getModel(), sw, true, new ProfileExportUtil.DummyMonitor() {
                @Override
                public void worked(int ticks) {
                    System.err.print('.');
                    System.err.flush();
                }
            });
        } finally {
            if (sw != null) sw.close();
            if (prs != null) prs.close();
            storage.close();
        }
    }


}
