// Stand-in for the platform library: reads a CIF file, a container of typed sections.
// Written from this project's callers.
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.io.storage.IBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A CIF file read from a buffer. Layout of a container (all numbers big-endian):
 * <pre>
 * signature (UTF-8, no zero byte; empty in a nested container), 0x00, int magic "CIF1",
 * int count, count x { int type, long offset, long length }, then the section bytes.
 * </pre>
 * Offsets count from the container's first byte and sections follow each other in index order
 * (index i is the i-th table entry, from 1). A section holding a nested container holds the same
 * layout.
 */
public class CifFile extends CifSectionReader {

    public CifFile(IBuffer buffer) throws IOException {
        super(buffer);
    }

    /**
     * Returns signature when the buffer starts with it (followed by the zero byte and the magic),
     * otherwise null.
     */
    public static String getSignature(IBuffer buffer, String signature) throws IOException {
        byte[] sig = signature.getBytes(StandardCharsets.UTF_8);
        int n = sig.length + 5;
        if (buffer.getSize() < n) {
            return null;
        }
        byte[] head = new byte[n];
        buffer.readFully(0, head, 0, n);
        ByteBuffer bb = ByteBuffer.wrap(head);
        boolean match = Arrays.equals(sig, Arrays.copyOf(head, sig.length))
                && head[sig.length] == 0 && bb.getInt(sig.length + 1) == MAGIC;
        return match ? signature : null;
    }
}
