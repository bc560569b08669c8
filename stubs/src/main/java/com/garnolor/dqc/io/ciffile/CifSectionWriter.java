// Stand-in for the platform library: writes a CIF container, here one nested in a section.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writer of a container nested in a section of another container (layout on {@link CifFile},
 * with an empty signature). Section contents stay in memory; the nested container is rendered
 * into its section when the enclosing {@link CifFileWriter} is flushed, so closing the section's
 * storage before or after the nested parts are written does not matter.
 */
public class CifSectionWriter implements ICifSectionWriter {
    private final IRWStorage storage;
    private final String signature;
    private final List<WriteSection> sections = new ArrayList<>();

    /**
     * @param storage write storage of a section of a CifFileWriter or CifSectionWriter
     */
    public CifSectionWriter(IRWStorage storage) {
        this(storage, "");
        if (!(storage instanceof SectionStorage)) {
            throw new IllegalArgumentException("not the write storage of a CIF section: " + storage);
        }
        SectionStorage s = (SectionStorage) storage;
        synchronized (s) {
            if (s.nested != null) {
                throw new IllegalStateException("section already holds a nested container");
            }
            s.nested = this;
        }
    }

    CifSectionWriter(IRWStorage storage, String signature) {
        if (signature.indexOf('\0') >= 0
                || signature.getBytes(StandardCharsets.UTF_8).length > CifSectionReader.MAX_SIGNATURE) {
            throw new IllegalArgumentException("bad signature");
        }
        this.storage = storage;
        this.signature = signature;
    }

    public synchronized ICifSection appendSection(int type) {
        WriteSection s = new WriteSection(sections.size() + 1, type);
        sections.add(s);
        return s;
    }

    IRWStorage getStorage() {
        return storage;
    }

    /**
     * Writes the whole container to out, nested containers rendered first.
     *
     * @return number of bytes written
     */
    synchronized long render(OutputStream out) throws IOException {
        for (WriteSection s : sections) {
            s.storage.renderNested();
        }
        byte[] sig = signature.getBytes(StandardCharsets.UTF_8);
        int headerLen = sig.length + 1 + 8 + sections.size() * 20;
        ByteBuffer header = ByteBuffer.allocate(headerLen);
        header.put(sig).put((byte) 0).putInt(CifSectionReader.MAGIC).putInt(sections.size());
        long[] lengths = new long[sections.size()];
        long offset = headerLen;
        for (int i = 0; i < lengths.length; i++) {
            WriteSection s = sections.get(i);
            lengths[i] = s.storage.getSize();
            header.putInt(s.type).putLong(offset).putLong(lengths[i]);
            offset += lengths[i];
        }
        out.write(header.array());
        for (int i = 0; i < lengths.length; i++) {
            sections.get(i).storage.writeTo(out, (int) lengths[i]);
        }
        return offset;
    }

    private static final class WriteSection implements ICifSection {
        private final int index;
        private final int type;
        private final SectionStorage storage = new SectionStorage();

        private WriteSection(int index, int type) {
            this.index = index;
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public SectionStorage getReadStorage() {
            return storage;
        }

        public SectionStorage getWriteStorage() {
            return storage;
        }
    }

    /**
     * In-memory storage of one section. open() and close() do nothing.
     */
    private static final class SectionStorage implements IRWStorage {
        private byte[] data = new byte[256];
        private int size;
        private CifSectionWriter nested;

        public void open() {
        }

        public void close() {
        }

        public synchronized long getSize() {
            return size;
        }

        public synchronized int read(long position, byte[] b, int off, int len) {
            if (position >= size) {
                return -1;
            }
            int n = (int) Math.min(len, size - position);
            System.arraycopy(data, (int) position, b, off, n);
            return n;
        }

        public synchronized void write(long position, byte[] b, int off, int len) throws IOException {
            put(position, b, off, len);
        }

        public synchronized void setSize(long newSize) throws IOException {
            ensureCapacity(newSize);
            if (newSize < size) {
                Arrays.fill(data, (int) newSize, size, (byte) 0);
            }
            size = (int) newSize;
        }

        private void put(long position, byte[] b, int off, int len) throws IOException {
            long end = position + len;
            ensureCapacity(end);
            System.arraycopy(b, off, data, (int) position, len);
            if (end > size) {
                size = (int) end;
            }
        }

        private void ensureCapacity(long needed) throws IOException {
            if (needed > Integer.MAX_VALUE - 8) {
                throw new IOException("section larger than 2 GiB");
            }
            if (needed > data.length) {
                long grown = Math.max(needed, Math.min(Integer.MAX_VALUE - 8L, data.length * 2L));
                data = Arrays.copyOf(data, (int) grown);
            }
        }

        synchronized void writeTo(OutputStream out, int len) throws IOException {
            if (len > size) {
                throw new IOException("section shrank while the container was written");
            }
            out.write(data, 0, len);
        }

        /**
         * Replaces the content with the nested container, if this section holds one.
         */
        void renderNested() throws IOException {
            CifSectionWriter n;
            synchronized (this) {
                n = nested;
                if (n == null) {
                    return;
                }
                size = 0;
            }
            n.render(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[] {(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    synchronized (SectionStorage.this) {
                        put(size, b, off, len);
                    }
                }
            });
        }
    }
}
