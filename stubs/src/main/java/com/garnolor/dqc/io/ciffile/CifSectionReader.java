// Stand-in for the platform library: reads a CIF container, here one nested in a section.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader of a container (layout on {@link CifFile}); a nested one has an empty signature.
 * Sections are views of the buffer, nothing is copied.
 */
public class CifSectionReader implements ICifSectionReader {
    /** "CIF1", right after the signature's terminating zero byte. */
    static final int MAGIC = 0x43494631;
    /** Longest signature in bytes. */
    static final int MAX_SIGNATURE = 1024;

    private final ReadSection[] sections;

    public CifSectionReader(IBuffer buffer) throws IOException {
        long size = buffer.getSize();
        byte[] head = new byte[(int) Math.min(size, MAX_SIGNATURE + 1)];
        buffer.readFully(0, head, 0, head.length);
        int zero = 0;
        while (zero < head.length && head[zero] != 0) {
            zero++;
        }
        if (zero == head.length || size < zero + 9) {
            throw new IOException("not a CIF container");
        }
        byte[] b = new byte[8];
        buffer.readFully(zero + 1, b, 0, 8);
        ByteBuffer bb = ByteBuffer.wrap(b);
        int count = bb.getInt(4);
        long tableEnd = zero + 9 + count * 20L;
        if (bb.getInt(0) != MAGIC || count < 0 || tableEnd > size) {
            throw new IOException("not a CIF container");
        }
        byte[] table = new byte[count * 20];
        buffer.readFully(zero + 9, table, 0, table.length);
        bb = ByteBuffer.wrap(table);
        sections = new ReadSection[count];
        for (int i = 0; i < count; i++) {
            int type = bb.getInt();
            long offset = bb.getLong();
            long length = bb.getLong();
            if (offset < tableEnd || length < 0 || offset + length > size) {
                throw new IOException("corrupt CIF container: section " + (i + 1) + " out of bounds");
            }
            sections[i] = new ReadSection(i + 1, type, new Slice(buffer, offset, length));
        }
    }

    public ICifSection getSection(int index) {
        if (index < 1 || index > sections.length) {
            throw new IllegalArgumentException("no section " + index + ", container has " + sections.length);
        }
        return sections[index - 1];
    }

    public ICifSection[] getSectionsOfType(int type) {
        List<ICifSection> out = new ArrayList<>();
        for (ReadSection s : sections) {
            if (s.type == type) {
                out.add(s);
            }
        }
        return out.toArray(new ICifSection[0]);
    }

    private static final class ReadSection implements ICifSection {
        private final int index;
        private final int type;
        private final IBuffer storage;

        private ReadSection(int index, int type, IBuffer storage) {
            this.index = index;
            this.type = type;
            this.storage = storage;
        }

        public int getIndex() {
            return index;
        }

        public IBuffer getReadStorage() {
            return storage;
        }

        public IRWStorage getWriteStorage() {
            throw new UnsupportedOperationException("section of a container being read");
        }
    }

    /**
     * Bytes offset to offset + length of another buffer.
     */
    private static final class Slice implements IBuffer {
        private final IBuffer base;
        private final long offset;
        private final long length;

        private Slice(IBuffer base, long offset, long length) {
            this.base = base;
            this.offset = offset;
            this.length = length;
        }

        public long getSize() {
            return length;
        }

        public int read(long position, byte[] b, int off, int len) throws IOException {
            if (position >= length) {
                return -1;
            }
            return base.read(offset + position, b, off, (int) Math.min(len, length - position));
        }
    }
}
