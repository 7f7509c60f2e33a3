package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's TUP packet (com.qq.jce.wup.UniPacket), written for this build; the
 * client and the backend stand-in both use it. encode() gives a 4-byte big-endian total length
 * (those 4 bytes included) and then the packet's fields: 1 version (2), 2 packet type,
 * 3 message type, 4 request id, 5 servant, 6 function, 7 the attribute map as bytes, 8 timeout,
 * 9 context, 10 status. The attribute map is typed: key to {type name to encoded value}, where
 * a struct's type name is its className() and an Integer's is "int32", so get(key) rebuilds the
 * value without a type hint. The server's return code travels as an Integer under "".
 */
public class UniPacket
{
    private static final int VERSION = 2;
    private static final String INT32 = "int32";
    /** Shape of the attribute map for the reader: one sample entry each. */
    private static final Map<String, Map<String, byte[]>> ATTRIBUTES_PROTO =
            Collections.singletonMap("", Collections.singletonMap("", new byte[0]));

    private String encodeName = "UTF-8";
    private int requestId;
    private String servantName = "";
    private String funcName = "";
    private Map<String, Map<String, byte[]>> attributes = new HashMap<String, Map<String, byte[]>>();

    public void setEncodeName(String encodeName)
    {
        this.encodeName = encodeName;
    }

    public int getRequestId()
    {
        return requestId;
    }

    public void setRequestId(int requestId)
    {
        this.requestId = requestId;
    }

    public String getServantName()
    {
        return servantName;
    }

    public void setServantName(String servantName)
    {
        this.servantName = servantName;
    }

    public String getFuncName()
    {
        return funcName;
    }

    public void setFuncName(String funcName)
    {
        this.funcName = funcName;
    }

    /** Puts a struct, or an Integer (the return code), under the key; a later put replaces it. */
    public <T> void put(String key, T value)
    {
        JceOutputStream os = new JceOutputStream(encodeName);
        String typeName;
        if (value instanceof Integer)
        {
            os.write(((Integer) value).intValue(), 0);
            typeName = INT32;
        }
        else if (value instanceof JceStruct)
        {
            os.write((JceStruct) value, 0);
            typeName = ((JceStruct) value).className();
        }
        else
        {
            throw new IllegalArgumentException("UniPacket: cannot put " + value);
        }
        attributes.put(key, Collections.singletonMap(typeName, os.toByteArray()));
    }

    /** The value under the key, rebuilt from its type name; null when the key is absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key)
    {
        Map<String, byte[]> typed = attributes.get(key);
        if (typed == null || typed.isEmpty())
        {
            return null;
        }
        Map.Entry<String, byte[]> e = typed.entrySet().iterator().next();
        JceInputStream is = new JceInputStream(e.getValue(), encodeName);
        if (INT32.equals(e.getKey()))
        {
            return (T) Integer.valueOf(is.read(0, 0, true));
        }
        Object proto;
        try
        {
            proto = Class.forName(e.getKey()).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex)
        {
            throw new IllegalArgumentException("UniPacket: unknown type " + e.getKey(), ex);
        }
        return (T) is.read(proto, 0, true);
    }

    /** An empty packet that answers this one: same request id, servant, function and encoding. */
    public UniPacket createResponse()
    {
        UniPacket response = new UniPacket();
        response.encodeName = encodeName;
        response.requestId = requestId;
        response.servantName = servantName;
        response.funcName = funcName;
        return response;
    }

    public byte[] encode()
    {
        JceOutputStream buffer = new JceOutputStream(encodeName);
        buffer.write(attributes, 0);
        JceOutputStream os = new JceOutputStream(encodeName);
        os.write(VERSION, 1);
        os.write(0, 2);
        os.write(0, 3);
        os.write(requestId, 4);
        os.write(servantName, 5);
        os.write(funcName, 6);
        os.write(buffer.toByteArray(), 7);
        os.write(0, 8);
        os.write(Collections.emptyMap(), 9);
        os.write(Collections.emptyMap(), 10);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    /** Reads one packet as encode() gives it (length prefix included), replacing this one's fields. */
    @SuppressWarnings("unchecked")
    public void decode(byte[] data)
    {
        JceInputStream is = new JceInputStream(Arrays.copyOfRange(data, 4, data.length), encodeName);
        requestId = is.read(0, 4, true);
        servantName = is.readString(5, true);
        funcName = is.readString(6, true);
        byte[] buffer = (byte[]) is.read(new byte[0], 7, true);
        attributes = (Map<String, Map<String, byte[]>>) new JceInputStream(buffer, encodeName)
                .read(ATTRIBUTES_PROTO, 0, true);
    }
}
