/*
 * Pairs a required SIndexPageItem with an optional SRadioAlbum in one JCE struct, using tag 0 for
 * the item and tag 1 for the album. writeTo and readFrom use the same two tags, and readFrom
 * decodes each nested struct through a static template instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemRadioAlbum extends JceStruct implements Cloneable
{
    /**
     * Shared templates passed to in.read so it can decode tag 0 as an SIndexPageItem and tag 1 as
     * an SRadioAlbum.
     */
    static SIndexPageItem cache_item = new SIndexPageItem();
    static SRadioAlbum cache_sRadioAlbum = new SRadioAlbum();
    public SIndexPageItem item;
    public SRadioAlbum sRadioAlbum;

    public String className()
    {
        return "KP.SIndexPageItemRadioAlbum";
    }

    public String fullClassName()
    {
        return "KP.SIndexPageItemRadioAlbum";
    }

    public SIndexPageItemRadioAlbum()
    {
        this.item = null;
        this.sRadioAlbum = null;
    }

    public SIndexPageItemRadioAlbum(SIndexPageItem item, SRadioAlbum sRadioAlbum)
    {
        this.item = item;
        this.sRadioAlbum = sRadioAlbum;
    }

    public SIndexPageItem getItem()
    {
        return this.item;
    }

    public void setItem(SIndexPageItem item)
    {
        this.item = item;
    }

    public SRadioAlbum getSRadioAlbum()
    {
        return this.sRadioAlbum;
    }

    public void setSRadioAlbum(SRadioAlbum sRadioAlbum)
    {
        this.sRadioAlbum = sRadioAlbum;
    }

    /**
     * True only when both item and sRadioAlbum match according to JceUtil.equals. A null argument
     * yields false.
     */
    public boolean equals(Object obj)
    {
        boolean bool = false;
        if (obj != null)
        {
            SIndexPageItemRadioAlbum other = (SIndexPageItemRadioAlbum)obj;
            bool = JceUtil.equals(this.item, other.item) && JceUtil.equals(this.sRadioAlbum, other.sRadioAlbum);
        }
        return bool;
    }

    public int hashCode()
    {
        // No key fields are defined for this struct, so hashing is not supported.
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The copy is shallow: item and sRadioAlbum stay shared between the clone and the original.
     */
    public Object clone()
    {
        Object result = null;
        try
        {
            result = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            assert (false);
        }
        return result;
    }

    /**
     * item is written at tag 0 on every call. sRadioAlbum is added at tag 1 only when it is
     * non-null.
     */
    public void writeTo(JceOutputStream out)
    {
        out.write(this.item, 0);
        if (this.sRadioAlbum != null)
            out.write(this.sRadioAlbum, 1);
    }

    /**
     * Reading fails to satisfy the required flag if tag 0 is absent. Tag 1 is optional.
     */
    public void readFrom(JceInputStream in)
    {
        this.item = ((SIndexPageItem)in.read(cache_item, 0, true));
        this.sRadioAlbum = ((SRadioAlbum)in.read(cache_sRadioAlbum, 1, false));
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.item, "item");
        displayer.display(this.sRadioAlbum, "sRadioAlbum");
    }

    /**
     * sRadioAlbum is the last value, so it passes false and no separator is appended after it.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.item, true);
        displayer.displaySimple(this.sRadioAlbum, false);
    }
}
