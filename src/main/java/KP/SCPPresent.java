/*
 * Holds one CP活动表 entry as a Jce struct of six fields: an ID, an integer type and four strings.
 * writeTo writes every field under tags 0 to 5 with no null checks, and readFrom reads all six
 * tags back as required, so every encoded record must carry the full set. display and
 * displaySimple list the same fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * CP活动表
 */
public final class SCPPresent extends JceStruct implements Cloneable
{
    static int cache_eType = 0;

    /**
     *  唯一ID
     */
    public long uID;

    /**
     *  类型
     */
    public int eType;

    /**
     *  标题
     */
    public String sTitle;

    /**
     *  描述
     */
    public String sDesc;

    /**
     *  展示链接
     */
    public String sUrl;

    /**
     *  图片URL
     */
    public String sPic;

    /**
     * Starts strings as empty strings and numbers at zero, so every field has a value for the
     * unconditional writes in writeTo.
     */
    public SCPPresent()
    {
        uID = 0L;

        eType = 0;

        sTitle = "";

        sDesc = "";

        sUrl = "";

        sPic = "";

    }
    /**
     * Stores each argument unchecked; eType is kept as given, with no range check.
     */
    public SCPPresent(long uID, int eType, String sTitle, String sDesc, String sUrl, String sPic)
    {
        this.uID = uID;

        this.eType = eType;

        this.sTitle = sTitle;

        this.sDesc = sDesc;

        this.sUrl = sUrl;

        this.sPic = sPic;

    }

    public String className()
    {
        return "KP.SCPPresent";
    }

    public String fullClassName()
    {
        return "KP.SCPPresent";
    }

    public long getUID()
    {
        return this.uID;
    }

    public void setUID(long uID)
    {
        this.uID = uID;
    }

    public int getEType()
    {
        return this.eType;
    }

    public void setEType(int eType)
    {
        this.eType = eType;
    }

    public String getSTitle()
    {
        return this.sTitle;
    }

    public void setSTitle(String sTitle)
    {
        this.sTitle = sTitle;
    }

    public String getSDesc()
    {
        return this.sDesc;
    }

    public void setSDesc(String sDesc)
    {
        this.sDesc = sDesc;
    }

    public String getSUrl()
    {
        return this.sUrl;
    }

    public void setSUrl(String sUrl)
    {
        this.sUrl = sUrl;
    }

    public String getSPic()
    {
        return this.sPic;
    }

    public void setSPic(String sPic)
    {
        this.sPic = sPic;
    }

    /**
     * Compares all six fields pairwise with JceUtil.equals, stopping at the first mismatch; a null
     * argument returns false.
     */
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        SCPPresent t = (SCPPresent)o;
        return (JceUtil.equals(this.uID, t.uID) && 
                JceUtil.equals(this.eType, t.eType) && 
                JceUtil.equals(this.sTitle, t.sTitle) && 
                JceUtil.equals(this.sDesc, t.sDesc) && 
                JceUtil.equals(this.sUrl, t.sUrl) && 
                JceUtil.equals(this.sPic, t.sPic));
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Shallow copy from super.clone; the fields are a long, an int and strings, so the copy shares
     * its string instances with the original.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    /**
     * Unlike SBigCast and SBigShots, this class writes its string fields without a null check, so
     * each of tags 0 to 5 is present in every output.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.uID, 0);
        _os.write(this.eType, 1);
        _os.write(this.sTitle, 2);
        _os.write(this.sDesc, 3);
        _os.write(this.sUrl, 4);
        _os.write(this.sPic, 5);
    }

    /**
     * Every tag is read as required, so input that lacks any of tags 0 to 5 fails to decode
     * instead of falling back to a default; eType is read as an int under tag 1.
     */
    public void readFrom(JceInputStream _is)
    {
        this.uID = _is.read(this.uID, 0, true);
        this.eType = _is.read(this.eType, 1, true);
        this.sTitle = _is.readString(2, true);
        this.sDesc = _is.readString(3, true);
        this.sUrl = _is.readString(4, true);
        this.sPic = _is.readString(5, true);
    }

    /**
     * Appends each field with its label at the given indent level, in tag order.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.eType, "eType");
        _ds.display(this.sTitle, "sTitle");
        _ds.display(this.sDesc, "sDesc");
        _ds.display(this.sUrl, "sUrl");
        _ds.display(this.sPic, "sPic");
    }

    /**
     * The separator flag is false only for sPic, the last value, so no separator trails the
     * output.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.eType, true);
        _ds.displaySimple(this.sTitle, true);
        _ds.displaySimple(this.sDesc, true);
        _ds.displaySimple(this.sUrl, true);
        _ds.displaySimple(this.sPic, false);
    }

}
