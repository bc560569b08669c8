// Stand-in for the platform library: binary form of long and BigInteger values.
// Written from this project's callers.
package com.garnolor.dqc.commons.serialize;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Longs are 8 bytes, big-endian. A BigInteger (as the legacy BigInteger serializer writes it)
 * is one tag byte: {@link #NULL}, {@link #SMALL} followed by a long, or {@link #BIG} followed by
 * an int length and that many bytes of two's complement, big-endian.
 */
public final class Serialize {

    static final int NULL = 0;
    static final int SMALL = 1;
    static final int BIG = 2;

    private Serialize() {
    }

    public static void serializeLong(long value, OutputStream out) throws IOException {
        new DataOutputStream(out).writeLong(value);
    }

    /**
     * @throws java.io.EOFException when the stream ends before 8 bytes
     */
    public static long deserializeLong(InputStream in) throws IOException {
        return new DataInputStream(in).readLong();
    }

    /**
     * Reads a BigInteger written by the legacy BigInteger serializer as a long.
     *
     * @throws IOException when the value is null or does not fit in a long
     */
    public static long deserializeBigIntegerOrLong(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int tag = din.readUnsignedByte();
        if (tag == SMALL) {
            return din.readLong();
        }
        BigInteger value = readBigInteger(din, tag);
        if (value == null) {
            throw new IOException("null value where a number is expected");
        }
        if (value.bitLength() > 63) {
            throw new IOException("value " + value + " does not fit in a long");
        }
        return value.longValue();
    }

    static void serializeBigInteger(BigInteger value, OutputStream out) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        if (value == null) {
            dout.writeByte(NULL);
        } else if (value.bitLength() <= 63) {
            dout.writeByte(SMALL);
            dout.writeLong(value.longValue());
        } else {
            byte[] bytes = value.toByteArray();
            dout.writeByte(BIG);
            dout.writeInt(bytes.length);
            dout.write(bytes);
        }
    }

    static BigInteger deserializeBigInteger(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        return readBigInteger(din, din.readUnsignedByte());
    }

    private static BigInteger readBigInteger(DataInputStream din, int tag) throws IOException {
        switch (tag) {
            case NULL:
                return null;
            case SMALL:
                return BigInteger.valueOf(din.readLong());
            case BIG:
                int len = din.readInt();
                if (len <= 0) {
                    throw new IOException("bad BigInteger length " + len);
                }
                byte[] bytes = new byte[len];
                din.readFully(bytes);
                return new BigInteger(bytes);
            default:
                throw new IOException("bad BigInteger tag " + tag);
        }
    }
}
