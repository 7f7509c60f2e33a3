package com.qq.taf.jce;

/**
 * Stand-in for the maker's JCE struct base class (com.qq.taf.jce.JceStruct), written for this
 * build. A struct writes its fields by tag and reads them back; it stays serializable because
 * the app stores structs with ObjectOutputStream.
 */
public abstract class JceStruct implements java.io.Serializable
{
    public abstract void writeTo(JceOutputStream _os);

    public abstract void readFrom(JceInputStream _is);

    public void display(StringBuilder _os, int _level)
    {
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
    }

    /** The wire type name that a packet's attribute map carries ("KP.X" in the structs). */
    public String className()
    {
        return getClass().getName();
    }
}
