/*
 * Stand-in for the wire library's reader, which can't be had here; it reads JceOutputStream's
 * format. A field is found by its tag, skipping fields of lower tags; a required tag that is
 * absent throws JceDecodeException, an optional one gives the caller's value back (null for a
 * list, map, struct or string template).
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceInputStream {

    private final ByteBuffer in;

    public JceInputStream(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    /** Moves to the field with this tag and returns its type, or -1 when the struct has none. */
    private int find(int tag, boolean required) {
        try {
            while (in.remaining() >= 2) {
                int mark = in.position();
                int type = in.get();
                int fieldTag = in.get() & 0xff;
                if (type == JceOutputStream.STRUCT_END || fieldTag > tag) {
                    in.position(mark);
                    break;
                }
                if (fieldTag == tag) {
                    return type;
                }
                skip(type);
            }
        } catch (BufferUnderflowException e) {
            throw new JceDecodeException("data ends inside a field before tag " + tag);
        }
        if (required) {
            throw new JceDecodeException("required tag " + tag + " is absent");
        }
        return -1;
    }

    private void skip(int type) {
        switch (type) {
            case JceOutputStream.BYTE: in.get(); break;
            case JceOutputStream.SHORT: in.getShort(); break;
            case JceOutputStream.INT: in.getInt(); break;
            case JceOutputStream.LONG: in.getLong(); break;
            case JceOutputStream.STRING: in.position(in.position() + in.getInt()); break;
            case JceOutputStream.LIST:
                for (int n = in.getInt(); n > 0; n--) {
                    skip(head());
                }
                break;
            case JceOutputStream.MAP:
                for (int n = in.getInt() * 2; n > 0; n--) {
                    skip(head());
                }
                break;
            case JceOutputStream.STRUCT_BEGIN: skipStruct(); break;
            default: throw new JceDecodeException("unknown field type " + type);
        }
    }

    private int head() {
        int type = in.get();
        in.get();
        return type;
    }

    private void skipStruct() {
        while (true) {
            int type = head();
            if (type == JceOutputStream.STRUCT_END) {
                return;
            }
            skip(type);
        }
    }

    /**
     * This stub accepts any of the four integer widths and casts the value to the type asked for,
     * so a wider value is cut down silently. The real reader instead throws a JceDecodeException
     * on a type mismatch, such as a long field read as an int.
     */
    private long number(int type) {
        switch (type) {
            case JceOutputStream.BYTE: return in.get();
            case JceOutputStream.SHORT: return in.getShort();
            case JceOutputStream.INT: return in.getInt();
            case JceOutputStream.LONG: return in.getLong();
            default: throw new JceDecodeException("field type " + type + " is not a number");
        }
    }

    public byte read(byte value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : (byte) number(type);
    }

    public short read(short value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : (short) number(type);
    }

    public int read(int value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : (int) number(type);
    }

    public long read(long value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : number(type);
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return null;
        }
        if (type != JceOutputStream.STRING) {
            throw new JceDecodeException("tag " + tag + " is not a string");
        }
        byte[] text = new byte[in.getInt()];
        in.get(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    /**
     * Reads a value shaped like the template: a number of the template's type, a string, a struct
     * of the template's class, a list of elements like its first element, or a map of entries
     * like its first entry.
     */
    public Object read(Object template, int tag, boolean required) {
        if (template instanceof Byte) {
            return read(((Byte) template).byteValue(), tag, required);
        } else if (template instanceof Short) {
            return read(((Short) template).shortValue(), tag, required);
        } else if (template instanceof Integer) {
            return read(((Integer) template).intValue(), tag, required);
        } else if (template instanceof Long) {
            return read(((Long) template).longValue(), tag, required);
        } else if (template instanceof String) {
            return readString(tag, required);
        }
        int type = find(tag, required);
        if (type < 0) {
            return null;
        }
        if (template instanceof JceStruct && type == JceOutputStream.STRUCT_BEGIN) {
            return readStruct((JceStruct) template);
        } else if (template instanceof List && type == JceOutputStream.LIST) {
            Object element = ((List<?>) template).get(0);
            List<Object> list = new ArrayList<Object>();
            for (int n = in.getInt(); n > 0; n--) {
                list.add(read(element, 0, true));
            }
            return list;
        } else if (template instanceof Map && type == JceOutputStream.MAP) {
            Map.Entry<?, ?> entry = ((Map<?, ?>) template).entrySet().iterator().next();
            Map<Object, Object> map = new HashMap<Object, Object>();
            for (int n = in.getInt(); n > 0; n--) {
                Object key = read(entry.getKey(), 0, true);
                map.put(key, read(entry.getValue(), 1, true));
            }
            return map;
        }
        throw new JceDecodeException("tag " + tag + " does not hold a " + template.getClass().getSimpleName());
    }

    private JceStruct readStruct(JceStruct template) {
        JceStruct struct;
        try {
            struct = template.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("cannot create " + template.getClass().getName());
        }
        struct.readFrom(this);
        skipStruct();
        return struct;
    }
}
