// Stand-in for the platform library: a readable block of bytes with positional reads.
// Written from this project's callers.
package com.garnolor.dqc.io.storage;

import java.io.EOFException;
import java.io.IOException;

/**
 * Random-access read view of bytes. Numbers are big-endian.
 */
public interface IBuffer {

    /**
     * Number of bytes in the buffer.
     */
    long getSize() throws IOException;

    /**
     * Reads up to len bytes starting at position into b.
     *
     * @return number of bytes read, or -1 when position is at or past the end
     */
    int read(long position, byte[] b, int off, int len) throws IOException;

    /**
     * Reads exactly len bytes starting at position, or throws EOFException.
     */
    default void readFully(long position, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = read(position, b, off, len);
            if (n < 0) {
                throw new EOFException("end of buffer at " + position);
            }
            position += n;
            off += n;
            len -= n;
        }
    }

    /**
     * Reads the big-endian int stored at offset.
     */
    default int getInt(long offset) throws IOException {
        byte[] b = new byte[4];
        readFully(offset, b, 0, 4);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }
}
