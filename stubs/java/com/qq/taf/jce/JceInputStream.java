package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.*;

/**
 * Stand-in for the maker's JCE reader (com.qq.taf.jce.JceInputStream), written for this build;
 * it reads what JceOutputStream writes. Fields come in rising tag order: a read skips fields
 * with lower tags and stops before a higher tag or the end of the enclosing struct. An absent
 * required field throws; an absent optional one gives the passed default (null for objects).
 * Lists, maps and structs are built after the prototype passed in: a list's one sample element,
 * a map's one sample entry, a struct's class.
 */
public class JceInputStream
{
    private final ByteBuffer buf;
    private final Charset charset;
    /** Type of the head read last. */
    private int type;

    /** @param encoding the charset of strings, e.g. "UTF-8" */
    public JceInputStream(byte[] data, String encoding)
    {
        buf = ByteBuffer.wrap(data);
        charset = Charset.forName(encoding);
    }

    public long read(long v, int tag, boolean required)
    {
        return find(tag, required) ? readNumber() : v;
    }

    public int read(int v, int tag, boolean required)
    {
        return find(tag, required) ? (int) readNumber() : v;
    }

    public boolean read(boolean v, int tag, boolean required)
    {
        return find(tag, required) ? readNumber() != 0 : v;
    }

    public String readString(int tag, boolean required)
    {
        return find(tag, required) ? (String) readValue("") : null;
    }

    /** Reads a struct, byte array, list or map shaped like the prototype. */
    public Object read(Object proto, int tag, boolean required)
    {
        return find(tag, required) ? readValue(proto) : null;
    }

    /** Positions after the head of the field with this tag; false if it is absent. */
    private boolean find(int tag, boolean required)
    {
        while (buf.hasRemaining())
        {
            int start = buf.position();
            int t = readHead();
            if (type == STRUCT_END || t > tag)
            {
                buf.position(start);
                break;
            }
            if (t == tag)
            {
                return true;
            }
            skipBody();
        }
        if (required)
        {
            // A missing required field throws IllegalArgumentException in this stub, where the
            // Tencent JCE library throws its own JceDecodeException.
            throw new IllegalArgumentException("JCE: required field " + tag + " is missing");
        }
        return false;
    }

    private int readHead()
    {
        int b = buf.get() & 0xFF;
        type = b & 0x0F;
        int tag = b >> 4;
        return tag == 15 ? buf.get() & 0xFF : tag;
    }

    private long readNumber()
    {
        switch (type)
        {
            case ZERO_TAG:
                return 0;
            case BYTE:
                return buf.get();
            case SHORT:
                return buf.getShort();
            case INT:
                return buf.getInt();
            case LONG:
                return buf.getLong();
            default:
                throw mismatch("a number");
        }
    }

    private Object readValue(Object proto)
    {
        if (proto instanceof Long)
        {
            return readNumber();
        }
        if (proto instanceof Integer)
        {
            return (int) readNumber();
        }
        if (proto instanceof Boolean)
        {
            return readNumber() != 0;
        }
        if (proto instanceof String)
        {
            if (type != STRING1 && type != STRING4)
            {
                throw mismatch("a string");
            }
            return new String(readBytes(type == STRING1 ? buf.get() & 0xFF : buf.getInt()), charset);
        }
        if (proto instanceof byte[])
        {
            if (type != SIMPLE_LIST)
            {
                throw mismatch("a byte array");
            }
            readHead();
            return readBytes(readLength());
        }
        if (proto instanceof JceStruct)
        {
            return readStruct((JceStruct) proto);
        }
        if (proto instanceof List)
        {
            if (type != LIST)
            {
                throw mismatch("a list");
            }
            int n = readLength();
            ArrayList<Object> list = new ArrayList<Object>(n);
            for (int i = 0; i < n; i++)
            {
                list.add(read(((List<?>) proto).get(0), 0, true));
            }
            return list;
        }
        if (proto instanceof Map)
        {
            if (type != MAP)
            {
                throw mismatch("a map");
            }
            int n = readLength();
            Map.Entry<?, ?> sample = ((Map<?, ?>) proto).entrySet().iterator().next();
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (int i = 0; i < n; i++)
            {
                Object key = read(sample.getKey(), 0, true);
                map.put(key, read(sample.getValue(), 1, true));
            }
            return map;
        }
        throw new IllegalArgumentException("JCE: cannot read a " + proto);
    }

    private JceStruct readStruct(JceStruct proto)
    {
        if (type != STRUCT_BEGIN)
        {
            throw mismatch("a struct");
        }
        JceStruct s;
        try
        {
            s = proto.getClass().getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("JCE: cannot create " + proto.getClass(), e);
        }
        s.readFrom(this);
        while (readHeadIsNotEnd())
        {
            skipBody();
        }
        return s;
    }

    private boolean readHeadIsNotEnd()
    {
        readHead();
        return type != STRUCT_END;
    }

    private int readLength()
    {
        int n = read(0, 0, true);
        if (n < 0)
        {
            throw new IllegalArgumentException("JCE: negative length " + n);
        }
        return n;
    }

    private byte[] readBytes(int n)
    {
        byte[] b = new byte[n];
        buf.get(b);
        return b;
    }

    private void skip(int n)
    {
        buf.position(buf.position() + n);
    }

    /** Skips the body of the field whose head was read last. */
    private void skipBody()
    {
        switch (type)
        {
            case BYTE:
            case SHORT:
            case INT:
            case LONG:
            case ZERO_TAG:
                readNumber();
                break;
            case FLOAT:
                skip(4);
                break;
            case DOUBLE:
                skip(8);
                break;
            case STRING1:
                skip(buf.get() & 0xFF);
                break;
            case STRING4:
                skip(buf.getInt());
                break;
            case MAP:
            case LIST:
                int perEntry = type == MAP ? 2 : 1;
                for (int n = readLength() * perEntry; n > 0; n--)
                {
                    readHead();
                    skipBody();
                }
                break;
            case STRUCT_BEGIN:
                while (readHeadIsNotEnd())
                {
                    skipBody();
                }
                break;
            case SIMPLE_LIST:
                readHead();
                skip(readLength());
                break;
            default:
                throw mismatch("a known type");
        }
    }

    private IllegalArgumentException mismatch(String expected)
    {
        return new IllegalArgumentException("JCE: expected " + expected + ", found type " + type);
    }
}
