/*
 * Stores a series of frequency entries, each a long count and a value, in one storage, and reads
 * them back by index. The storage starts with a table of int offsets, and the entry bodies follow
 * it. Writer puts size+1 table ints from offset 0 and the bodies from 4*size+4. Each table slot
 * holds where its entry starts, and the last slot holds where the data ends. Reader derives the
 * entry count from the first table int; FaReader decodes one entry per call, while GsaReader loads
 * every count and BigInteger value up front.
 */
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.CachingBuffer;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Frequency storage provider for loading and store frequencies to storage or buffer.
 */
public class FrequencyStorageProvider {
    /**
     * Get index based reader.
     *
     * @param storage storage with frequencies
     * @param cls class of data values
     * @return index based reader
     * @throws IOException
     */
    public static Reader getReader(IBuffer storage, Class<?> cls) throws IOException {
        // The value serializer must match the class the entries were written with through
        // getWriter, because the table holds only offsets and no type information.
        return new FaReader(storage, SerializerFactory.getLegacySerializer(cls));
    }

    /**
     * Reader for G-SA frequencies.
     * @param storage storage with frequencies
     * @return index base reader implementation
     * @throws IOException
     */
    public static Reader getGsaReader(IBuffer storage) throws IOException {
        // Entries must hold a long count followed by a BigInteger-or-long value, and all of them
        // are decoded while the reader is built.
        return new GsaReader(storage);
    }

    /**
     * Get frequency writer.
     * @param storage storage where to write
     * @param cls class of frequency values
     * @param size number of frequencies
     * @return writer
     * @throws IOException
     */
    public static Writer getWriter(IRWStorage storage, Class<?> cls, long size) throws IOException {
        // size fixes the table length up front: exactly size write calls fill the storage, and any
        // further calls are ignored.
        return new Writer(storage, SerializerFactory.getLegacySerializer(cls), size);
    }

    public abstract static class Reader {
        protected final IBuffer storage;
        protected final long size;

        protected Reader(IBuffer storage) throws IOException {
            // The constructor parameter is reassigned to a CachingBuffer wrapper, so the field and
            // the size lookup go through it, while subclass constructors still use their own
            // unwrapped argument.
            storage = new CachingBuffer(storage);
            this.storage = storage;
            // The first table int is the offset of entry 0, which the writer places right after
            // size+1 ints, so dividing by 4 and subtracting 1 gives back size; for example, 3
            // entries start at 16, and 16/4-1 = 3.
            this.size = storage.getInt(0) / 4 - 1;
        }

        /**
         * Get number of frequencies
         * @return number of frequencies
         */
        public long getSize() {
            return size;
        }

        /**
         * Read frequency at specified idx.
         *
         * @param idx index
         * @param freqA frequency count (output).
         * @return value
         * @throws IOException
         */
        public abstract Object read(long idx, long[] freqA) throws IOException;
    }

    /**
     * Index based reader.
     */
    public static class FaReader extends Reader {
        private final ISerializer<Object> serializer;

        /**
         * Holds the preloaded entry offsets when there are at most 16384 entries; it is null for
         * larger tables, which then read each offset from storage at lookup time.
         */
        private final long[] dir;

        private FaReader(IBuffer storage, ISerializer<Object> serializer) throws IOException {
            super(storage);
            this.serializer = serializer;
            if (this.size <= 16 * 1024) {
                this.dir = new long[(int) this.size];
                InputStream is = new BufferInputStream(storage);
                for (int i = 0; i < this.dir.length; i++) {
                    this.dir[i] = SerializationUtils.deserializeInt(is);
                }
                is.close();
            } else {
                this.dir = null;
            }
        }

        /**
         * For an index outside 0..size-1 this returns null and leaves freqA untouched; freqA needs
         * at least one slot. Otherwise a stream opened at the entry offset yields the long count
         * and then the value, bounded by the end of the storage.
         */
        public Object read(long idx, long[] freqA) throws IOException {
            if (idx < 0 || idx >= this.size) {
                return null;
            }
            long off = getOffset(idx);
            InputStream is = new BufferInputStream(storage, off, storage.getSize(), 32);
            freqA[0] = Serialize.deserializeLong(is);
            return serializer.deserialize(is);
        }

        private long getOffset(long idx) throws IOException {
            if (this.dir == null) {
                // Table slot idx is at byte idx*4.
                return this.storage.getInt(idx * 4);
            } else {
                return dir[(int) idx];
            }
        }
    }

    public static class GsaReader extends Reader {
        private final long[] gcounts;
        private final BigInteger[] gsizes;

        private GsaReader(IBuffer storage) throws IOException {
            super(storage);
            // All entries are decoded here, so read never touches storage; the cast limits the
            // count to int range.
            int sz = (int) getSize();
            long[] dir = new long[sz + 1];
            this.gcounts = new long[sz];
            this.gsizes = new BigInteger[sz];
            InputStream is = new BufferInputStream(storage);
            for (int i = 0; i < sz; i++) {
                dir[i] = SerializationUtils.deserializeInt(is);
            }
            is.close();
            // The last entry is bounded by the storage size, and every other entry by the start of
            // the next one.
            dir[sz] = storage.getSize();
            for (int i = 0; i < sz; i++) {
                is = new BufferInputStream(storage, dir[i], dir[i + 1], 32);
                gcounts[i] = Serialize.deserializeLong(is);
                gsizes[i] = BigInteger.valueOf(Serialize.deserializeBigIntegerOrLong(is));
            }
            is.close();
        }

        public Object read(long idx, long[] freqA) throws IOException {
            if (idx < 0 || idx >= this.size) {
                return null;
            }
            int i = (int) idx;
            freqA[0] = gcounts[i];
            return gsizes[i];
        }
    }

    public static class Writer {
        private final IRWStorage storage;
        private final ISerializer<Object> serializer;
        private final long size;
        /**
         * ios writes the offset table from offset 0 and dos writes the entry bodies from 4*size+4,
         * both into the same storage, which is opened before either stream is created; idx counts
         * the entries written so far.
         */
        private final StorageOutputStream ios;
        private final StorageOutputStream dos;
        private long idx;

        private Writer(IRWStorage storage, ISerializer<Object> serializer, long size) throws IOException {
            this.storage = storage;
            storage.open();
            this.serializer = serializer;
            this.size = size;
            ios = new StorageOutputStream(storage);
            dos = new StorageOutputStream(storage, 4 * size + 4);
        }

        public void write(long freq, Object value) throws IOException {
            if (idx < size) {

                // The table slot records the body offset before the body is written, so slot idx
                // points at its own count; offsets are stored as ints.
                SerializationUtils.serializeInt((int) dos.getPosition(), ios);
                Serialize.serializeLong(freq, dos);
                serializer.serialize(value, dos);

                idx++;
                // After the size-th entry, the end offset is appended as slot size and both
                // streams are closed; later writes are skipped by the idx check.
                if (idx >= size) {
                    SerializationUtils.serializeInt((int) dos.getPosition(), ios);
                    ios.close();
                    dos.close();
                }
            }
        }

        /**
         * Only the storage is closed here; the streams are closed by the last expected write.
         */
        public void close() throws IOException {
            storage.close();
        }

    }
}
