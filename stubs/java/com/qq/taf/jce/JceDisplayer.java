package com.qq.taf.jce;

import java.util.Arrays;

/**
 * Stand-in for the maker's JCE debug printer (com.qq.taf.jce.JceDisplayer), written for this
 * build: appends fields to a StringBuilder, one per line with tabs for the nesting level
 * (display), or on one line split by '|' (displaySimple).
 */
public class JceDisplayer
{
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level)
    {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(Object v, String fieldName)
    {
        indent();
        sb.append(fieldName).append(": ");
        if (v instanceof JceStruct)
        {
            sb.append("{\n");
            ((JceStruct) v).display(sb, level + 1);
            indent();
            sb.append('}');
        }
        else
        {
            sb.append(text(v));
        }
        sb.append('\n');
        return this;
    }

    public JceDisplayer displaySimple(Object v, boolean hasSeparator)
    {
        if (v instanceof JceStruct)
        {
            sb.append('{');
            ((JceStruct) v).displaySimple(sb, level + 1);
            sb.append('}');
        }
        else
        {
            sb.append(text(v));
        }
        if (hasSeparator)
        {
            sb.append('|');
        }
        return this;
    }

    private void indent()
    {
        for (int i = 0; i < level; i++)
        {
            sb.append('\t');
        }
    }

    private static String text(Object v)
    {
        return v instanceof byte[] ? Arrays.toString((byte[]) v) : String.valueOf(v);
    }
}
