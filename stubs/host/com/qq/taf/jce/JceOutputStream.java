/*
 * Stand-in for the wire library's writer, which can't be had here. Its own tag-length-value
 * format: each field is a type byte and a tag byte, then the value - byte, short, int, long in
 * big-endian order; a string as its UTF-8 length (int) and bytes; a list as its size and its
 * elements (tag 0); a map as its size and key (tag 0) and value (tag 1) pairs; a struct as its
 * fields and an end marker. Fields are written in the order of their tags.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {

    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int STRING = 4;
    static final int LIST = 5;
    static final int MAP = 6;
    static final int STRUCT_BEGIN = 7;
    static final int STRUCT_END = 8;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /**
     * Here a head is always two whole bytes and each number keeps the width it was written with.
     * The real library packs type and tag into one byte for tags below 15 and writes an integer in
     * the smallest type that holds it, so these bytes don't match the real format.
     */
    private void head(int type, int tag) throws IOException {
        out.writeByte(type);
        out.writeByte(tag);
    }

    public void write(byte value, int tag) {
        try {
            head(BYTE, tag);
            out.writeByte(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(short value, int tag) {
        try {
            head(SHORT, tag);
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(int value, int tag) {
        try {
            head(INT, tag);
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(long value, int tag) {
        try {
            head(LONG, tag);
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String value, int tag) {
        try {
            // This stub writes a null string as an empty one, whereas the real writer throws a
            // NullPointerException on null.
            byte[] text = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            head(STRING, tag);
            out.writeInt(text.length);
            out.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(JceStruct value, int tag) {
        try {
            head(STRUCT_BEGIN, tag);
            value.writeTo(this);
            head(STRUCT_END, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Collection<?> values, int tag) {
        try {
            head(LIST, tag);
            out.writeInt(values.size());
            for (Object value : values) {
                write(value, 0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Map<?, ?> values, int tag) {
        try {
            head(MAP, tag);
            out.writeInt(values.size());
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                write(entry.getKey(), 0);
                write(entry.getValue(), 1);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Object value, int tag) {
        if (value instanceof Byte) {
            write(((Byte) value).byteValue(), tag);
        } else if (value instanceof Short) {
            write(((Short) value).shortValue(), tag);
        } else if (value instanceof Integer) {
            write(((Integer) value).intValue(), tag);
        } else if (value instanceof Long) {
            write(((Long) value).longValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else if (value instanceof Map) {
            write((Map<?, ?>) value, tag);
        } else {
            throw new IllegalArgumentException("cannot write " + value);
        }
    }
}
