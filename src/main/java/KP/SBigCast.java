/*
 * Holds one 名人 record as a Jce struct of eleven fields and converts it to and from the Jce tagged
 * binary format. writeTo emits each field under a fixed tag from 0 to 10, and readFrom reads the
 * same tags back, so the tag numbers in the two methods must stay paired. Only uID and uCargoId
 * are required when decoding. String fields are left out on write when they are null. display and
 * displaySimple render the same fields in the same order for logging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 名人
 */
public final class SBigCast extends JceStruct implements Cloneable
{
    /**
     *  名人的唯一ID
     */
    public long uID;

    /**
     *  卡片ID
     */
    public long uCargoId;

    /**
     *  名人名称
     */
    public String sName;

    /**
     *  名人的一到三个tag名称
     */
    public String sTname;

    /**
     *  名人的简介(主简介附加简介)
     */
    public String sTdesc;

    /**
     *  名人的学校信息
     */
    public String sNdesc;

    /**
     *  名人的已购数
     */
    public long iCount;

    /**
     *  名人的实际销量
     */
    public long iRealy;

    /**
     *  名人的头像图标
     */
    public String sIcon;

    /**
     *  cargo数据更新时戳
     */
    public long uStamp;

    /**
     *  列表里显示的图片的URL
     */
    public String sFacepicurl;

    /**
     * Starts every string as an empty string and every number at zero, so a fresh instance passes
     * all null checks in writeTo and writes all eleven tags, 0 through 10.
     */
    public SBigCast()
    {
        uID = 0L;

        uCargoId = 0L;

        sName = "";

        sTname = "";

        sTdesc = "";

        sNdesc = "";

        iCount = 0L;

        iRealy = 0L;

        sIcon = "";

        uStamp = 0L;

        sFacepicurl = "";

    }
    /**
     * Stores each argument as given, null strings included; a string stored as null later makes
     * writeTo omit that string's tag.
     */
    public SBigCast(long uID, long uCargoId, String sName, String sTname, String sTdesc, String sNdesc, long iCount, long iRealy, String sIcon, long uStamp, String sFacepicurl)
    {
        this.uID = uID;

        this.uCargoId = uCargoId;

        this.sName = sName;

        this.sTname = sTname;

        this.sTdesc = sTdesc;

        this.sNdesc = sNdesc;

        this.iCount = iCount;

        this.iRealy = iRealy;

        this.sIcon = sIcon;

        this.uStamp = uStamp;

        this.sFacepicurl = sFacepicurl;

    }

    /**
     * Returns the package-qualified name; fullClassName below returns the same string.
     */
    public String className()
    {
        return "KP.SBigCast";
    }

    public String fullClassName()
    {
        return "KP.SBigCast";
    }

    public long getUID()
    {
        return this.uID;
    }

    public void setUID(long uID)
    {
        this.uID = uID;
    }

    public long getUCargoId()
    {
        return this.uCargoId;
    }

    public void setUCargoId(long uCargoId)
    {
        this.uCargoId = uCargoId;
    }

    public String getSName()
    {
        return this.sName;
    }

    public void setSName(String sName)
    {
        this.sName = sName;
    }

    public String getSTname()
    {
        return this.sTname;
    }

    public void setSTname(String sTname)
    {
        this.sTname = sTname;
    }

    public String getSTdesc()
    {
        return this.sTdesc;
    }

    public void setSTdesc(String sTdesc)
    {
        this.sTdesc = sTdesc;
    }

    public String getSNdesc()
    {
        return this.sNdesc;
    }

    public void setSNdesc(String sNdesc)
    {
        this.sNdesc = sNdesc;
    }

    public long getICount()
    {
        return this.iCount;
    }

    public void setICount(long iCount)
    {
        this.iCount = iCount;
    }

    public long getIRealy()
    {
        return this.iRealy;
    }

    public void setIRealy(long iRealy)
    {
        this.iRealy = iRealy;
    }

    public String getSIcon()
    {
        return this.sIcon;
    }

    public void setSIcon(String sIcon)
    {
        this.sIcon = sIcon;
    }

    public long getUStamp()
    {
        return this.uStamp;
    }

    public void setUStamp(long uStamp)
    {
        this.uStamp = uStamp;
    }

    public String getSFacepicurl()
    {
        return this.sFacepicurl;
    }

    public void setSFacepicurl(String sFacepicurl)
    {
        this.sFacepicurl = sFacepicurl;
    }

    /**
     * Compares all eleven fields pairwise through JceUtil.equals, stopping at the first mismatch;
     * a null argument returns false.
     */
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        SBigCast t = (SBigCast)o;
        return (JceUtil.equals(this.uID, t.uID) && 
                JceUtil.equals(this.uCargoId, t.uCargoId) && 
                JceUtil.equals(this.sName, t.sName) && 
                JceUtil.equals(this.sTname, t.sTname) && 
                JceUtil.equals(this.sTdesc, t.sTdesc) && 
                JceUtil.equals(this.sNdesc, t.sNdesc) && 
                JceUtil.equals(this.iCount, t.iCount) && 
                JceUtil.equals(this.iRealy, t.iRealy) && 
                JceUtil.equals(this.sIcon, t.sIcon) && 
                JceUtil.equals(this.uStamp, t.uStamp) && 
                JceUtil.equals(this.sFacepicurl, t.sFacepicurl));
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
     * Returns the field-by-field copy made by super.clone; since the class implements Cloneable,
     * the catch branch is not expected to run, and callers must cast the Object result.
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
     * Writes tags in ascending order from 0 to 10. Numeric fields are written on every call, while
     * a null string field is left out entirely; the reader accepts this because it reads tags 2 to
     * 10 as optional.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.uID, 0);
        _os.write(this.uCargoId, 1);
        if (null != this.sName)
        {
            _os.write(this.sName, 2);
        }

        if (null != this.sTname)
        {
            _os.write(this.sTname, 3);
        }

        if (null != this.sTdesc)
        {
            _os.write(this.sTdesc, 4);
        }

        if (null != this.sNdesc)
        {
            _os.write(this.sNdesc, 5);
        }

        _os.write(this.iCount, 6);
        _os.write(this.iRealy, 7);
        if (null != this.sIcon)
        {
            _os.write(this.sIcon, 8);
        }

        _os.write(this.uStamp, 9);
        if (null != this.sFacepicurl)
        {
            _os.write(this.sFacepicurl, 10);
        }

    }

    /**
     * Reads back the tags written by writeTo; tags 0 and 1 are required and the rest are optional.
     * For numeric tags the current field value is passed in as the fallback, so on a fresh
     * instance a missing iCount stays 0.
     */
    public void readFrom(JceInputStream _is)
    {
        this.uID = _is.read(this.uID, 0, true);
        this.uCargoId = _is.read(this.uCargoId, 1, true);
        this.sName = _is.readString(2, false);
        this.sTname = _is.readString(3, false);
        this.sTdesc = _is.readString(4, false);
        this.sNdesc = _is.readString(5, false);
        this.iCount = _is.read(this.iCount, 6, false);
        this.iRealy = _is.read(this.iRealy, 7, false);
        this.sIcon = _is.readString(8, false);
        this.uStamp = _is.read(this.uStamp, 9, false);
        this.sFacepicurl = _is.readString(10, false);
    }

    /**
     * Appends each field with its name at the given indent level, in the same order as the tags.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.uCargoId, "uCargoId");
        _ds.display(this.sName, "sName");
        _ds.display(this.sTname, "sTname");
        _ds.display(this.sTdesc, "sTdesc");
        _ds.display(this.sNdesc, "sNdesc");
        _ds.display(this.iCount, "iCount");
        _ds.display(this.iRealy, "iRealy");
        _ds.display(this.sIcon, "sIcon");
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.sFacepicurl, "sFacepicurl");
    }

    /**
     * Appends the bare values in tag order; the separator flag is true for every field except
     * sFacepicurl, so no separator trails the last value.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.uCargoId, true);
        _ds.displaySimple(this.sName, true);
        _ds.displaySimple(this.sTname, true);
        _ds.displaySimple(this.sTdesc, true);
        _ds.displaySimple(this.sNdesc, true);
        _ds.displaySimple(this.iCount, true);
        _ds.displaySimple(this.iRealy, true);
        _ds.displaySimple(this.sIcon, true);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.sFacepicurl, false);
    }

}
