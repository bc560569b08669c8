/*
 * A command-line tool that takes a profiling result file and an output directory. For files with
 * the profiling signature, it first copies every raw section into a directory tree. It then loads
 * the model, from the older XML format when the signature is missing, and exports it in full to
 * export.xml while printing a dot per progress tick. Failures are printed, not reported through an
 * exit code.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.io.commons.IStructureWriter;
import com.garnolor.dqc.io.commons.MarkupStructureWriter;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.profiling.results.model.export.ProfileExportUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DumpCFR {
    public static void main(String[] args) {
        // Both the input file and the output directory are required; otherwise the tool prints
        // usage and returns.
        if (args.length != 2) {
            System.err.println("specify parametera: filename output_dir");
            return;
        }
        File file = new File(args[0]);
        File dir = new File(args[1]);
        if (!file.exists()) {
            System.err.println("file "+file+" not found");
            return;
        }

        try {
            IBufferBase storage = new RafBuffer(file);
            storage.open();

            IProfilingResultStorage prs;
            if (!CifFileResultReader.checkSignature(storage)) {
                System.err.println("file "+file+" has bad signature, maybe old xml format");
                prs = new ProfilinResultOldXml(storage);
                // In this branch dump does not run, so the directory is created here to hold
                // export.xml.
                dir.mkdir();
            } else {
                final CifFileResultReader rdr = new CifFileResultReader(storage);
                // The raw sections are dumped before the model is loaded from the same storage.
                dump(rdr, dir);
                prs = new ProfilingResultFile(storage);
            }

            IMarkupWriter w = new IndentingXmlWriter(new BufferedOutputStream(new FileOutputStream(new File(dir, "export.xml"))), "utf-8", "\t");
            IStructureWriter sw = new MarkupStructureWriter(w);
            ProfileExportUtil.export(prs.getModel(), sw, true, new ProfileExportUtil.DummyMonitor() {
                @Override
                public void worked(int ticks) {
                    System.err.print('.');
                    System.err.flush();
                }
            });
            sw.close();

            prs.close();
            storage.close();
            System.out.println("done");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes SQ sections through ResultBeanUtil as part-<index>.xml and DA sections as raw
     * part-<index>.frq bytes, then recurses into each sub-reader in a sub-<index> folder, for
     * example sub-3/part-5.xml. mkdir creates only the last directory level and reuses an existing
     * directory.
     */
    private static void dump(IProfilingResultReader reader, File dir) throws IOException {
        dir.mkdir();
        IProfilingResultReader.IReaderPart parts[] = reader.getParts(CifFileResultConstants.SQ_SECTION_TYPE);
        for (int i = 0; i < parts.length; i++) {
            IProfilingResultReader.IReaderPart part = parts[i];
            dump(ResultBeanUtil.getInputStream(part), dir, "part-"+part.getIndex()+".xml");
        }

        parts = reader.getParts(CifFileResultConstants.DA_SECTION_TYPE);
        for (int i = 0; i < parts.length; i++) {
            IProfilingResultReader.IReaderPart part = parts[i];
            dump(new BufferInputStream(part.getStorage()), dir, "part-"+part.getIndex()+".frq");
        }

        IProfilingResultReader subs[] = reader.getSubReaders();
        for (int i = 0; i < subs.length; i++) {
            IProfilingResultReader sub = subs[i];
            dump(sub, new File(dir, "sub-"+sub.getIndex()));
        }

    }

    /**
     * Copies the stream to dir/name in 64 KB chunks until read returns -1, closing both streams
     * even if the copy fails.
     */
    private static void dump(InputStream is, File dir, String name) throws IOException {
        File f = new File(dir, name);
        OutputStream os = new FileOutputStream(f);
        byte buf[] = new byte[65536];
        int l;
        try {
            while ((l=is.read(buf)) >= 0) {
                os.write(buf, 0, l);
            }
        } finally {
            os.close();
            is.close();
        }
    }
}
