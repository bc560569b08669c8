// Stand-in for the platform library: output stream writing into a storage from a position.
// Written from this project's callers.
package com.garnolor.dqc.io.stream;

import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes straight through to the storage (no buffering), so several streams may write into one
 * storage at once. Closing the stream leaves the storage open.
 */
public class StorageOutputStream extends OutputStream {
    private final IRWStorage storage;
    private final byte[] one = new byte[1];
    private long position;

    public StorageOutputStream(IRWStorage storage) {
        this(storage, 0);
    }

    public StorageOutputStream(IRWStorage storage, long offset) {
        this.storage = storage;
        this.position = offset;
    }

    /**
     * Position in the storage where the next byte goes.
     */
    public long getPosition() {
        return position;
    }

    @Override
    public void write(int b) throws IOException {
        one[0] = (byte) b;
        write(one, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len > 0) {
            storage.write(position, b, off, len);
            position += len;
        }
    }
}
