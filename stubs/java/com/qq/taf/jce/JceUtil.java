package com.qq.taf.jce;

import java.util.Objects;

/**
 * Stand-in for the maker's JCE helper (com.qq.taf.jce.JceUtil), written for this build: the
 * field comparison that the structs' equals uses (primitives arrive boxed).
 */
public final class JceUtil
{
    private JceUtil()
    {
    }

    /** Equal when both are null, or equal values; byte arrays compare by content. */
    public static boolean equals(Object a, Object b)
    {
        return Objects.deepEquals(a, b);
    }
}
