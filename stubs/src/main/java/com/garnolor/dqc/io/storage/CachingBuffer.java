// Stand-in for the platform library: read cache in front of another buffer.
// Written from this project's callers.
package com.garnolor.dqc.io.storage;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the wrapped buffer in pages of 4 KiB and keeps the 64 most recently used pages. The
 * wrapped buffer is expected not to change while it is cached.
 */
public class CachingBuffer implements IBuffer {
    private static final int PAGE = 4096;
    private static final int MAX_PAGES = 64;

    private final IBuffer buffer;
    private long size = -1;
    private final Map<Long, byte[]> pages = new LinkedHashMap<Long, byte[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, byte[]> eldest) {
            return size() > MAX_PAGES;
        }
    };

    public CachingBuffer(IBuffer buffer) {
        this.buffer = buffer;
    }

    public synchronized long getSize() throws IOException {
        if (size < 0) {
            size = buffer.getSize();
        }
        return size;
    }

    public synchronized int read(long position, byte[] b, int off, int len) throws IOException {
        long end = getSize();
        if (position >= end) {
            return -1;
        }
        if (len == 0) {
            return 0;
        }
        long pageNo = position / PAGE;
        byte[] page = pages.get(pageNo);
        if (page == null) {
            long start = pageNo * PAGE;
            page = new byte[(int) Math.min(PAGE, end - start)];
            buffer.readFully(start, page, 0, page.length);
            pages.put(pageNo, page);
        }
        int inPage = (int) (position - pageNo * PAGE);
        int n = Math.min(len, page.length - inPage);
        System.arraycopy(page, inPage, b, off, n);
        return n;
    }
}
