/*
 * Wraps a required SIndexPageItem together with an optional SCollection and an optional SStoryx so
 * they travel as one JCE struct under tags 0, 1 and 2. writeTo and readFrom share this tag layout,
 * and readFrom relies on the static cache instances to know which struct type to decode at each
 * tag.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemCollection extends JceStruct implements Cloneable
{
    /**
     * These shared static instances are handed to in.read as type templates, and readFrom casts
     * the result to the matching field type.
     */
    static SIndexPageItem cache_item = new SIndexPageItem();
    static SCollection cache_sCollection = new SCollection();
    static SStoryx cache_sStoryx = new SStoryx();
    public SIndexPageItem item;
    public SCollection sCollection;
    public SStoryx sStoryx;

    public String className()
    {
        return "KP.SIndexPageItemCollection";
    }

    public String fullClassName()
    {
        return "KP.SIndexPageItemCollection";
    }

    /**
     * All three parts start as null, unlike the primitive-based structs, whose strings default to
     * "".
     */
    public SIndexPageItemCollection()
    {
        this.item = null;
        this.sCollection = null;
        this.sStoryx = null;
    }

    public SIndexPageItemCollection(SIndexPageItem item, SCollection sCollection, SStoryx sStoryx)
    {
        this.item = item;
        this.sCollection = sCollection;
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

    public SCollection getSCollection()
    {
        return this.sCollection;
    }

    public void setSCollection(SCollection sCollection)
    {
        this.sCollection = sCollection;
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
     * Compares the three nested structs through JceUtil.equals, stopping at the first mismatch. A
     * null argument gives false.
     */
    public boolean equals(Object obj)
    {
        boolean bool = false;
        if (obj != null)
        {
            SIndexPageItemCollection other = (SIndexPageItemCollection)obj;
            bool = JceUtil.equals(this.item, other.item) && JceUtil.equals(this.sCollection, other.sCollection) && JceUtil.equals(this.sStoryx, other.sStoryx);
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
     * The copy is shallow: the clone and the original share the same item, sCollection and sStoryx
     * objects. Changing a nested struct through one of them is visible through the other.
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
     * Tag 0 is always written, matching readFrom, which treats it as required. Tags 1 and 2 are
     * written only when their structs are non-null.
     */
    public void writeTo(JceOutputStream out)
    {
        out.write(this.item, 0);
        if (this.sCollection != null)
            out.write(this.sCollection, 1);
        if (this.sStoryx != null)
            out.write(this.sStoryx, 2);
    }

    /**
     * item must be present at tag 0. sCollection and sStoryx are read as optional from tags 1 and
     * 2.
     */
    public void readFrom(JceInputStream in)
    {
        this.item = ((SIndexPageItem)in.read(cache_item, 0, true));
        this.sCollection = ((SCollection)in.read(cache_sCollection, 1, false));
        this.sStoryx = ((SStoryx)in.read(cache_sStoryx, 2, false));
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.item, "item");
        displayer.display(this.sCollection, "sCollection");
        displayer.display(this.sStoryx, "sStoryx");
    }

    /**
     * Values are printed unnamed in tag order. Only the final call passes false, so no separator
     * follows sStoryx.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.item, true);
        displayer.displaySimple(this.sCollection, true);
        displayer.displaySimple(this.sStoryx, false);
    }
}
