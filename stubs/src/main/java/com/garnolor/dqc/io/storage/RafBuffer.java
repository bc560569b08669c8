// Stand-in for the platform library: file storage over RandomAccessFile.
// Written from this project's callers.
package com.garnolor.dqc.io.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Storage backed by a file; open() must be called before it is used. open() opens a file that
 * can't be written read-only, and opens any other file, creating a missing one, for reading and
 * writing.
 */
public class RafBuffer implements IRWStorage {
    private final File file;
    private RandomAccessFile raf;

    public RafBuffer(File file) {
        this.file = file;
    }

    public synchronized void open() throws IOException {
        if (raf == null) {
            raf = new RandomAccessFile(file, file.exists() && !file.canWrite() ? "r" : "rw");
        }
    }

    public synchronized void close() throws IOException {
        if (raf != null) {
            RandomAccessFile r = raf;
            raf = null;
            r.close();
        }
    }

    public synchronized long getSize() throws IOException {
        return raf.length();
    }

    public synchronized int read(long position, byte[] b, int off, int len) throws IOException {
        if (position >= raf.length()) {
            return -1;
        }
        raf.seek(position);
        return raf.read(b, off, len);
    }

    public synchronized void write(long position, byte[] b, int off, int len) throws IOException {
        raf.seek(position);
        raf.write(b, off, len);
    }

    public synchronized void setSize(long size) throws IOException {
        raf.setLength(size);
    }

    @Override
    public String toString() {
        return "RafBuffer[" + file + "]";
    }
}
