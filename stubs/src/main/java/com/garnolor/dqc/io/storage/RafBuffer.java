// Stand-in for the platform library: file storage over RandomAccessFile.
// Written from this project's callers.
package com.garnolor.dqc.io.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Storage backed by a file. An existing file is opened read-only and reopened for writing on the
 * first write; open() on a missing file creates it. Used before open(), it opens itself.
 */
public class RafBuffer implements IRWStorage {
    private final File file;
    private RandomAccessFile raf;
    private boolean writable;

    public RafBuffer(File file) {
        this.file = file;
    }

    public synchronized void open() throws IOException {
        if (raf == null) {
            writable = !file.exists();
            raf = new RandomAccessFile(file, writable ? "rw" : "r");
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
        open();
        return raf.length();
    }

    public synchronized int read(long position, byte[] b, int off, int len) throws IOException {
        open();
        if (position >= raf.length()) {
            return -1;
        }
        raf.seek(position);
        return raf.read(b, off, len);
    }

    public synchronized void write(long position, byte[] b, int off, int len) throws IOException {
        forWrite().seek(position);
        raf.write(b, off, len);
    }

    public synchronized void setSize(long size) throws IOException {
        forWrite().setLength(size);
    }

    private RandomAccessFile forWrite() throws IOException {
        if (raf == null || !writable) {
            close();
            raf = new RandomAccessFile(file, "rw");
            writable = true;
        }
        return raf;
    }

    @Override
    public String toString() {
        return "RafBuffer[" + file + "]";
    }
}
