/*
 * Serves as an empty JCE struct that carries no fields, so writeTo, readFrom and both display
 * methods do nothing, and an encoded instance holds no tagged fields at all.
 */
package KP;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Division (section) information of a home page item.
 */
public final class SDivision extends JceStruct implements Cloneable
{
    public SDivision()
    {
    }

    public String className() {
        return "KP.SDivision";
    }

    public String fullClassName() {
        return "KP.SDivision";
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // There are no fields to compare, so any two SDivision instances count as equal and only
        // the type is checked.
        return o instanceof SDivision;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    /**
     * There is nothing to write, so the encoded form of this struct contains no tags.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
    }
}
