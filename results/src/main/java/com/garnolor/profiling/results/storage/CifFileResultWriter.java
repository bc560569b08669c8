/*
 * Writes a profiling result file through the ciffile library by appending sections. createPart
 * adds a section of the given type, and createSubWriter adds a SUBWRITER_TYPE section whose
 * storage holds its own nested sections, to any depth. Every write storage handed out, including
 * those behind sub-writers, goes into one shared list, and flush closes them all before flushing
 * the root writer.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.CifSectionWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionWriter;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CifFileResultWriter implements IProfilingResultWriter {

    /**
     * The root writer always reports index 0.
     */
    public int getIndex() {
        return 0;
    }

    private final CifFileWriter writer;
    private final IRWStorage rootStorage;
    /**
     * Holds the write storages handed out since the last flush, guarded by synchronizing on the
     * list itself.
     */
    private final Collection storages = new ArrayList();

    public CifFileResultWriter(IRWStorage storage) throws IOException {
        this.rootStorage = storage;
        this.writer = new CifFileWriter(rootStorage, CifFileResultConstants.SIGNATURE);
    }

    public IWriterPart createPart(final int type) throws IOException {
        ICifSection section = writer.appendSection(type);
        return new WriterPart(section);
    }

    public IProfilingResultWriter createSubWriter() throws IOException {
        ICifSection section = writer.appendSection(CifFileResultConstants.SUBWRITER_TYPE);
        return new SubWriter(section);
    }

    private class WriterPart implements IWriterPart {

        private final ICifSection section;

        private WriterPart(ICifSection section) {
            this.section = section;
        }

        public int getIndex() {
            return section.getIndex();
        }

        /**
         * Each call records the storage again, so it is closed on the next flush.
         */
        public IRWStorage getStorage() {
            return getSectionStorage(section);
        }
    }

    private class SubWriter implements IProfilingResultWriter {
        private final int index;
        private final ICifSectionWriter writer;

        /**
         * The section storage is registered, so the root flush closes it together with the
         * storages of its nested sections.
         */
        private SubWriter(ICifSection section) {
            this.index = section.getIndex();
            this.writer = new CifSectionWriter(getSectionStorage(section));
        }

        public int getIndex() {
            return index;
        }

        public IWriterPart createPart(int type) throws IOException {
            return new WriterPart(writer.appendSection(type));
        }

        public IProfilingResultWriter createSubWriter() throws IOException {
            ICifSection section = writer.appendSection(CifFileResultConstants.SUBWRITER_TYPE);
            return new SubWriter(section);
        }
    }

    private IRWStorage getSectionStorage(ICifSection section) {
        IRWStorage s = section.getWriteStorage();
        synchronized (storages) {
            storages.add(s);
        }
        return s;
    }

    /**
     * Closes each recorded storage in the order it was handed out, empties the list, then flushes
     * the root writer. All of this runs under the list lock, so no storage can be added partway
     * through.
     */
    public void flush() throws IOException {
        synchronized (storages) {
            for (Iterator it = storages.iterator(); it.hasNext();) {
                final IRWStorage storage = (IRWStorage) it.next();
                storage.close();
            }
            storages.clear();
            writer.flush();
        }
    }

    public CifFileMetadata getMetadata() {
        return writer.getMetadata();
    }
}
