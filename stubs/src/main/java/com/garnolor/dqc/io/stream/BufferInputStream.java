// Stand-in for the platform library: input stream over a range of a buffer.
// Written from this project's callers.
package com.garnolor.dqc.io.stream;

import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of a buffer from a start position up to an end position (exclusive, clamped
 * to the buffer's end). Closing the stream leaves the buffer open.
 */
public class BufferInputStream extends InputStream {
    private final IBuffer buffer;
    private final long to;
    private final byte[] chunk;
    private long position;
    private int chunkPos;
    private int chunkLen;

    /**
     * Stream over the whole buffer.
     */
    public BufferInputStream(IBuffer buffer) throws IOException {
        this(buffer, 0, buffer.getSize(), 8192);
    }

    /**
     * Stream over the bytes from (inclusive) to to (exclusive), read in chunks of bufferSize.
     */
    public BufferInputStream(IBuffer buffer, long from, long to, int bufferSize) {
        this.buffer = buffer;
        this.position = from;
        this.to = Math.max(from, to);
        this.chunk = new byte[Math.max(1, bufferSize)];
    }

    @Override
    public int read() throws IOException {
        if (chunkPos >= chunkLen && !fill()) {
            return -1;
        }
        return chunk[chunkPos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (chunkPos >= chunkLen && !fill()) {
            return -1;
        }
        int n = Math.min(len, chunkLen - chunkPos);
        System.arraycopy(chunk, chunkPos, b, off, n);
        chunkPos += n;
        return n;
    }

    @Override
    public int available() throws IOException {
        long left = Math.max(0, Math.min(to, buffer.getSize()) - position);
        return (int) Math.min(Integer.MAX_VALUE, (chunkLen - chunkPos) + left);
    }

    /**
     * Loads the next chunk; false at the end of the range or of the buffer.
     */
    private boolean fill() throws IOException {
        chunkPos = 0;
        chunkLen = 0;
        if (position >= to) {
            return false;
        }
        int n = buffer.read(position, chunk, 0, (int) Math.min(chunk.length, to - position));
        if (n <= 0) {
            return false;
        }
        chunkLen = n;
        position += n;
        return true;
    }
}
