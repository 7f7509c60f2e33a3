/*
 * Describes a mall sale entry: an id, a title, an icon, a link, a description and a status code.
 * It maps to a JCE struct with tags 0 to 5. writeTo emits the fields and readFrom restores them in
 * the same tag order, with the id as the only required tag. equals checks all six fields, and the
 * display methods render them for debugging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemMallSale extends JceStruct implements Cloneable
{
    static int cache_eStatus = 0;
    public long uId;
    public String strTitle;
    public String strIcon;
    public String strlink;
    public String strDesc;
    public int eStatus;

    public String className()
    {
        return "KP.SIndexPageItemMallSale";
    }

    public String fullClassName()
    {
        return "KP.SIndexPageItemMallSale";
    }

    /**
     * Strings default to "" and numbers to 0. As a result, writeTo on a fresh instance emits all
     * six tags.
     */
    public SIndexPageItemMallSale()
    {
        this.uId = 0L;
        this.strTitle = "";
        this.strIcon = "";
        this.strlink = "";
        this.strDesc = "";
        this.eStatus = 0;
    }

    /**
     * Values are taken as given. Any null string passed here is later omitted from writeTo's
     * output.
     */
    public SIndexPageItemMallSale(long uId, String strTitle, String strIcon, String strlink, String strDesc, int eStatus)
    {
        this.uId = uId;
        this.strTitle = strTitle;
        this.strIcon = strIcon;
        this.strlink = strlink;
        this.strDesc = strDesc;
        this.eStatus = eStatus;
    }

    public long getUId()
    {
        return this.uId;
    }

    public void setUId(long uId)
    {
        this.uId = uId;
    }

    public String getStrTitle()
    {
        return this.strTitle;
    }

    public void setStrTitle(String strTitle)
    {
        this.strTitle = strTitle;
    }

    public String getStrIcon()
    {
        return this.strIcon;
    }

    public void setStrIcon(String strIcon)
    {
        this.strIcon = strIcon;
    }

    public String getStrlink()
    {
        return this.strlink;
    }

    public void setStrlink(String strlink)
    {
        this.strlink = strlink;
    }

    public String getStrDesc()
    {
        return this.strDesc;
    }

    public void setStrDesc(String strDesc)
    {
        this.strDesc = strDesc;
    }

    public int getEStatus()
    {
        return this.eStatus;
    }

    public void setEStatus(int eStatus)
    {
        this.eStatus = eStatus;
    }

    /**
     * Walks the six fields in tag order through JceUtil.equals and returns false at the first
     * difference, or when the argument is null.
     */
    public boolean equals(Object obj)
    {
        boolean bool = false;
        if (obj != null)
        {
            SIndexPageItemMallSale other = (SIndexPageItemMallSale)obj;
            bool = JceUtil.equals(this.uId, other.uId) && JceUtil.equals(this.strTitle, other.strTitle) && JceUtil.equals(this.strIcon, other.strIcon) && JceUtil.equals(this.strlink, other.strlink) && JceUtil.equals(this.strDesc, other.strDesc) && JceUtil.equals(this.eStatus, other.eStatus);
        }
        return bool;
    }

    /**
     * Each call prints a stack trace and returns 0, whatever the field values are.
     */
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
     * Creates a shallow copy through Object.clone. The copy shares the String objects of the
     * original but holds its own primitive values.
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
     * uId (tag 0) and eStatus (tag 5) are always written. Each string is written only when
     * non-null. For example, with strDesc = null, tags 0, 1, 2, 3 and 5 are emitted.
     */
    public void writeTo(JceOutputStream out)
    {
        out.write(this.uId, 0);
        if (this.strTitle != null)
            out.write(this.strTitle, 1);
        if (this.strIcon != null)
            out.write(this.strIcon, 2);
        if (this.strlink != null)
            out.write(this.strlink, 3);
        if (this.strDesc != null)
            out.write(this.strDesc, 4);
        out.write(this.eStatus, 5);
    }

    /**
     * uId is required at tag 0. eStatus is optional, and its current value is passed as the
     * default, so it stays unchanged if tag 5 is missing. The four strings are taken from
     * readString for tags 1 to 4.
     */
    public void readFrom(JceInputStream in)
    {
        this.uId = in.read(this.uId, 0, true);
        this.strTitle = in.readString(1, false);
        this.strIcon = in.readString(2, false);
        this.strlink = in.readString(3, false);
        this.strDesc = in.readString(4, false);
        this.eStatus = in.read(this.eStatus, 5, false);
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.uId, "uId");
        displayer.display(this.strTitle, "strTitle");
        displayer.display(this.strIcon, "strIcon");
        displayer.display(this.strlink, "strlink");
        displayer.display(this.strDesc, "strDesc");
        displayer.display(this.eStatus, "eStatus");
    }

    /**
     * Prints values without names in tag order. The last one, eStatus, passes false, so no
     * trailing separator follows it.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.uId, true);
        displayer.displaySimple(this.strTitle, true);
        displayer.displaySimple(this.strIcon, true);
        displayer.displaySimple(this.strlink, true);
        displayer.displaySimple(this.strDesc, true);
        displayer.displaySimple(this.eStatus, false);
    }
}
