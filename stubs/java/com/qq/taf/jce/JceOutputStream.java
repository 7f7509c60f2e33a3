package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the maker's JCE writer (com.qq.taf.jce.JceOutputStream), written for this build.
 * Each field is a head (tag in the high nibble and type in the low one; tags from 15 up take a
 * second byte) and a body: whole numbers in the smallest of 1, 2, 4 or 8 big-endian bytes (0 as
 * a bare head), strings with a 1- or 4-byte length, lists and maps as a length then their
 * elements (tag 0; map values tag 1), structs between begin and end heads, byte arrays as a
 * simple list. A null value writes nothing, so the field reads back as absent.
 */
public class JceOutputStream
{
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int FLOAT = 4;
    static final int DOUBLE = 5;
    static final int STRING1 = 6;
    static final int STRING4 = 7;
    static final int MAP = 8;
    static final int LIST = 9;
    static final int STRUCT_BEGIN = 10;
    static final int STRUCT_END = 11;
    static final int ZERO_TAG = 12;
    static final int SIMPLE_LIST = 13;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Charset charset;

    /** @param encoding the charset of strings, e.g. "UTF-8" */
    public JceOutputStream(String encoding)
    {
        charset = Charset.forName(encoding);
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }

    public void write(boolean v, int tag)
    {
        write(v ? 1 : 0, tag);
    }

    public void write(long v, int tag)
    {
        if (v == 0)
        {
            writeHead(ZERO_TAG, tag);
        }
        else if (v == (byte) v)
        {
            writeHead(BYTE, tag);
            writeBigEndian(v, 1);
        }
        else if (v == (short) v)
        {
            writeHead(SHORT, tag);
            writeBigEndian(v, 2);
        }
        else if (v == (int) v)
        {
            writeHead(INT, tag);
            writeBigEndian(v, 4);
        }
        else
        {
            writeHead(LONG, tag);
            writeBigEndian(v, 8);
        }
    }

    public void write(String v, int tag)
    {
        if (v == null)
        {
            return;
        }
        byte[] b = v.getBytes(charset);
        if (b.length <= 0xFF)
        {
            writeHead(STRING1, tag);
            writeBigEndian(b.length, 1);
        }
        else
        {
            writeHead(STRING4, tag);
            writeBigEndian(b.length, 4);
        }
        out.write(b, 0, b.length);
    }

    public void write(byte[] v, int tag)
    {
        if (v == null)
        {
            return;
        }
        writeHead(SIMPLE_LIST, tag);
        writeHead(BYTE, 0);
        write(v.length, 0);
        out.write(v, 0, v.length);
    }

    public void write(JceStruct v, int tag)
    {
        if (v == null)
        {
            return;
        }
        writeHead(STRUCT_BEGIN, tag);
        v.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    public void write(Collection<?> v, int tag)
    {
        if (v == null)
        {
            return;
        }
        writeHead(LIST, tag);
        write(v.size(), 0);
        for (Object e : v)
        {
            writeValue(e, 0);
        }
    }

    public void write(Map<?, ?> v, int tag)
    {
        if (v == null)
        {
            return;
        }
        writeHead(MAP, tag);
        write(v.size(), 0);
        for (Map.Entry<?, ?> e : v.entrySet())
        {
            writeValue(e.getKey(), 0);
            writeValue(e.getValue(), 1);
        }
    }

    /** Writes a list element or map entry part by its runtime type. */
    private void writeValue(Object v, int tag)
    {
        if (v instanceof Number && !(v instanceof Float || v instanceof Double))
        {
            write(((Number) v).longValue(), tag);
        }
        else if (v instanceof Boolean)
        {
            write(((Boolean) v).booleanValue(), tag);
        }
        else if (v instanceof String)
        {
            write((String) v, tag);
        }
        else if (v instanceof byte[])
        {
            write((byte[]) v, tag);
        }
        else if (v instanceof JceStruct)
        {
            write((JceStruct) v, tag);
        }
        else if (v instanceof Collection)
        {
            write((Collection<?>) v, tag);
        }
        else if (v instanceof Map)
        {
            write((Map<?, ?>) v, tag);
        }
        else
        {
            throw new IllegalArgumentException("JCE: cannot write element " + v);
        }
    }

    private void writeHead(int type, int tag)
    {
        if (tag < 15)
        {
            out.write(tag << 4 | type);
        }
        else
        {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void writeBigEndian(long v, int bytes)
    {
        for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8)
        {
            out.write((int) (v >>> shift));
        }
    }
}
