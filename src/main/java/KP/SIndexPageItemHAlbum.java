/*
 * Bundles a required SIndexPageItem with an optional SHAlbum and an optional SStoryx into one JCE
 * struct at tags 0, 1 and 2. The layout is the same as the other item wrappers, differing only in
 * the struct held at tag 1. writeTo and readFrom must agree on these tags, and readFrom uses the
 * static cache instances as decoding templates.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemHAlbum extends JceStruct implements Cloneable
{
    /**
     * These static instances are passed to in.read as templates for decoding tags 0 to 2, and they
     * are shared by all instances of this class.
     */
    static SIndexPageItem cache_item = new SIndexPageItem();
    static SHAlbum cache_sHAlbum = new SHAlbum();
    static SStoryx cache_sStoryx = new SStoryx();
    public SIndexPageItem item;
    public SHAlbum sHAlbum;
    public SStoryx sStoryx;

    public String className()
    {
        return "KP.SIndexPageItemHAlbum";
    }

    public String fullClassName()
    {
        return "KP.SIndexPageItemHAlbum";
    }

    /**
     * All three references start null, so a default instance has no item until one is set or read.
     */
    public SIndexPageItemHAlbum()
    {
        this.item = null;
        this.sHAlbum = null;
        this.sStoryx = null;
    }

    public SIndexPageItemHAlbum(SIndexPageItem item, SHAlbum sHAlbum, SStoryx sStoryx)
    {
        this.item = item;
        this.sHAlbum = sHAlbum;
        this.sStoryx = sStoryx;
    }

    public SIndexPageItem getItem()
    {
        return this.item;
    }

    public void setItem(SIndexPageItem item)
    {
        this.item = item;
    }

    public SHAlbum getSHAlbum()
    {
        return this.sHAlbum;
    }

    public void setSHAlbum(SHAlbum sHAlbum)
    {
        this.sHAlbum = sHAlbum;
    }

    public SStoryx getSStoryx()
    {
        return this.sStoryx;
    }

    public void setSStoryx(SStoryx sStoryx)
    {
        this.sStoryx = sStoryx;
    }

    /**
     * Returns true only when item, sHAlbum and sStoryx are each equal according to JceUtil.equals.
     * A null argument returns false.
     */
    public boolean equals(Object obj)
    {
        boolean bool = false;
        if (obj != null)
        {
            SIndexPageItemHAlbum other = (SIndexPageItemHAlbum)obj;
            bool = JceUtil.equals(this.item, other.item) && JceUtil.equals(this.sHAlbum, other.sHAlbum) && JceUtil.equals(this.sStoryx, other.sStoryx);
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
     * Object.clone copies only the references, so the nested item, sHAlbum and sStoryx objects are
     * shared with the original.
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
     * item goes out at tag 0 on every call. The two optional structs are skipped when they are
     * null, so the output may hold one, two or three tags.
     */
    public void writeTo(JceOutputStream out)
    {
        out.write(this.item, 0);
        if (this.sHAlbum != null)
            out.write(this.sHAlbum, 1);
        if (this.sStoryx != null)
            out.write(this.sStoryx, 2);
    }

    /**
     * Tag 0 is required on input, while tags 1 and 2 are read as optional.
     */
    public void readFrom(JceInputStream in)
    {
        this.item = ((SIndexPageItem)in.read(cache_item, 0, true));
        this.sHAlbum = ((SHAlbum)in.read(cache_sHAlbum, 1, false));
        this.sStoryx = ((SStoryx)in.read(cache_sStoryx, 2, false));
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.item, "item");
        displayer.display(this.sHAlbum, "sHAlbum");
        displayer.display(this.sStoryx, "sStoryx");
    }

    /**
     * sStoryx passes false as the last value, so no separator is added after it.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.item, true);
        displayer.displaySimple(this.sHAlbum, true);
        displayer.displaySimple(this.sStoryx, false);
    }
}
