// Stand-in for the platform library: binary serializers of the value classes.
// Written from this project's callers.
package com.garnolor.dqc.commons.serialize;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Binary serializers for String, Integer, Long, BigInteger, BigDecimal, Boolean and Date. Every
 * value starts with a tag byte, 0 for null; BigInteger uses the form described on
 * {@link Serialize}. All numbers are big-endian.
 */
public final class SerializerFactory {

    private SerializerFactory() {
    }

    /**
     * @throws IllegalArgumentException for a class without a serializer
     */
    public static ISerializer<Object> getLegacySerializer(Class<?> cls) {
        if (cls == String.class) {
            return STRING;
        } else if (cls == Integer.class) {
            return INTEGER;
        } else if (cls == Long.class) {
            return LONG;
        } else if (cls == BigInteger.class) {
            return BIG_INTEGER;
        } else if (cls == BigDecimal.class) {
            return BIG_DECIMAL;
        } else if (cls == Boolean.class) {
            return BOOLEAN;
        } else if (cls == Date.class) {
            return DATE;
        }
        throw new IllegalArgumentException("no serializer for " + cls);
    }

    private static final int PRESENT = 1;

    /** Tag byte, then the value when it is not null. */
    private abstract static class TaggedSerializer implements ISerializer<Object> {

        public void serialize(Object value, OutputStream out) throws IOException {
            DataOutputStream dout = new DataOutputStream(out);
            if (value == null) {
                dout.writeByte(Serialize.NULL);
            } else {
                dout.writeByte(PRESENT);
                write(value, dout);
            }
        }

        public Object deserialize(InputStream in) throws IOException {
            DataInputStream din = new DataInputStream(in);
            int tag = din.readUnsignedByte();
            if (tag == Serialize.NULL) {
                return null;
            }
            if (tag != PRESENT) {
                throw new IOException("bad value tag " + tag);
            }
            return read(din);
        }

        abstract void write(Object value, DataOutputStream out) throws IOException;

        abstract Object read(DataInputStream in) throws IOException;
    }

    /** Length in chars, then UTF-16 chars, so any string (even unpaired surrogates) survives. */
    private static final ISerializer<Object> STRING = new TaggedSerializer() {
        void write(Object value, DataOutputStream out) throws IOException {
            String s = (String) value;
            out.writeInt(s.length());
            out.writeChars(s);
        }

        Object read(DataInputStream in) throws IOException {
            int len = in.readInt();
            if (len < 0) {
                throw new IOException("bad string length " + len);
            }
            char[] cs = new char[len];
            for (int i = 0; i < len; i++) {
                cs[i] = in.readChar();
            }
            return new String(cs);
        }
    };

    private static final ISerializer<Object> INTEGER = new TaggedSerializer() {
        void write(Object value, DataOutputStream out) throws IOException {
            out.writeInt((Integer) value);
        }

        Object read(DataInputStream in) throws IOException {
            return in.readInt();
        }
    };

    private static final ISerializer<Object> LONG = new TaggedSerializer() {
        void write(Object value, DataOutputStream out) throws IOException {
            out.writeLong((Long) value);
        }

        Object read(DataInputStream in) throws IOException {
            return in.readLong();
        }
    };

    private static final ISerializer<Object> BIG_INTEGER = new ISerializer<Object>() {
        public void serialize(Object value, OutputStream out) throws IOException {
            Serialize.serializeBigInteger((BigInteger) value, out);
        }

        public Object deserialize(InputStream in) throws IOException {
            return Serialize.deserializeBigInteger(in);
        }
    };

    /** Scale, then the unscaled value in the BigInteger form. */
    private static final ISerializer<Object> BIG_DECIMAL = new TaggedSerializer() {
        void write(Object value, DataOutputStream out) throws IOException {
            BigDecimal bd = (BigDecimal) value;
            out.writeInt(bd.scale());
            Serialize.serializeBigInteger(bd.unscaledValue(), out);
        }

        Object read(DataInputStream in) throws IOException {
            int scale = in.readInt();
            BigInteger unscaled = Serialize.deserializeBigInteger(in);
            if (unscaled == null) {
                throw new IOException("BigDecimal without unscaled value");
            }
            return new BigDecimal(unscaled, scale);
        }
    };

    private static final ISerializer<Object> BOOLEAN = new TaggedSerializer() {
        void write(Object value, DataOutputStream out) throws IOException {
            out.writeBoolean((Boolean) value);
        }

        Object read(DataInputStream in) throws IOException {
            return in.readBoolean();
        }
    };

    /** Milliseconds since 1970-01-01T00:00Z. */
    private static final ISerializer<Object> DATE = new TaggedSerializer() {
        void write(Object value, DataOutputStream out) throws IOException {
            out.writeLong(((Date) value).getTime());
        }

        Object read(DataInputStream in) throws IOException {
            return new Date(in.readLong());
        }
    };
}
