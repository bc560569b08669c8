// Stand-in for the platform library: ints on streams.
// Written from this project's callers.
package com.garnolor.dqc.commons.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ints as 4 bytes, big-endian: the byte order {@code IBuffer.getInt} reads.
 */
public final class SerializationUtils {

    private SerializationUtils() {
    }

    public static void serializeInt(int value, OutputStream out) throws IOException {
        out.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    /**
     * @throws EOFException when the stream ends before 4 bytes
     */
    public static int deserializeInt(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("unexpected end of stream");
            }
            value = (value << 8) | b;
        }
        return value;
    }
}
