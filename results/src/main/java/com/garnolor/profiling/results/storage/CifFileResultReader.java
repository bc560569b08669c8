/*
 * Reads a profiling result file through the ciffile library. The root reader and each SubReader
 * offer the same view: parts are sections fetched by index or by type, and SUBWRITER_TYPE sections
 * are opened as nested section containers, which can nest again. ReaderPart exposes only a
 * section's index and read storage, so callers parse the content.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.ciffile.CifSectionReader;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionReader;
import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;

public class CifFileResultReader implements IProfilingResultReader {

    /**
     * The root reader always reports index 0, while sub-readers report the index of their own
     * section.
     */
    @Override
    public int getIndex() {
        return 0;
    }

    private final CifFile cifFile;

    public CifFileResultReader(IBuffer storage) throws IOException {
        this.cifFile = new CifFile(storage);
    }

    /**
     * Looks up the section by its index, whatever its type.
     */
    public IReaderPart getPart(int index) {
        return new ReaderPart(cifFile.getSection(index));
    }

    /**
     * Returns one part for each section of the given type, in the order the file lists them, or an
     * empty array if there are none.
     */
    public IReaderPart[] getParts(int type) {
        ICifSection[] secs = cifFile.getSectionsOfType(type);
        IReaderPart[] out = new IReaderPart[secs.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new ReaderPart(secs[i]);
        }
        return out;
    }

    public IProfilingResultReader getSubReader(int index) {
        return new SubReader(cifFile.getSection(index));
    }

    /**
     * Each SUBWRITER_TYPE section, as appended by createSubWriter on the writer side, becomes a
     * SubReader.
     */
    public IProfilingResultReader[] getSubReaders() {
        ICifSection[] secs = cifFile.getSectionsOfType(CifFileResultConstants.SUBWRITER_TYPE);
        IProfilingResultReader[] out = new IProfilingResultReader[secs.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new SubReader(secs[i]);
        }
        return out;
    }

    private class ReaderPart implements IReaderPart {
        private final ICifSection section;

        private ReaderPart(ICifSection section) {
            this.section = section;
        }

        public int getIndex() {
            return section.getIndex();
        }

        public IBuffer getStorage() {
            return section.getReadStorage();
        }
    }

    private class SubReader implements IProfilingResultReader {

        private final int index;
        private final ICifSectionReader reader;

        /**
         * Parses the section storage as a section container here, and rethrows an IOException
         * unchecked because the callers do not declare it.
         */
        private SubReader(ICifSection section) {
            this.index = section.getIndex();
            try {
                this.reader = new CifSectionReader(section.getReadStorage());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public int getIndex() {
            return index;
        }

        /**
         * Lookups in a sub-reader search only the sections nested inside it.
         */
        public IReaderPart getPart(int index) {
            return new ReaderPart(reader.getSection(index));
        }

        public IReaderPart[] getParts(int type) {
            ICifSection[] secs = reader.getSectionsOfType(type);
            IReaderPart[] out = new IReaderPart[secs.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = new ReaderPart(secs[i]);
            }
            return out;
        }

        public IProfilingResultReader getSubReader(int index) {
            return new SubReader(reader.getSection(index));
        }

        public IProfilingResultReader[] getSubReaders() {
            ICifSection[] secs = reader.getSectionsOfType(CifFileResultConstants.SUBWRITER_TYPE);
            IProfilingResultReader[] out = new IProfilingResultReader[secs.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = new SubReader(secs[i]);
            }
            return out;
        }
    }

    /**
     * Returns true only when the storage carries the profiling signature. A read failure counts as
     * a mismatch, which the command-line tools treat as the older XML format.
     */
    public static boolean checkSignature(IBuffer storage) {
        try {
            return CifFile.getSignature(storage, CifFileResultConstants.SIGNATURE) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
