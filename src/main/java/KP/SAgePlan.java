/*
 * Holds one age-range plan record and converts it to and from the JCE tagged binary format.
 * writeTo and readFrom use the same field-to-tag numbering, 0 through 6, and that numbering is
 * what must stay in step with any other party that encodes this record. Tags 0 to 3 are required
 * when reading and tags 4 to 6 are optional. The age range is held twice, as longs at tags 2 and 3
 * and as ints at tags 5 and 6, and no method copies values between the two pairs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 年龄计划信息
 */
public final class SAgePlan extends JceStruct implements Cloneable
{
    /**
     * 计划id
     */
    public long uID = 0;

    /**
     * 计划名
     */
    public String strName = "";

    /**
     * 开始年龄
     */
    public long uAgeBegin = 0;

    /**
     * 结束年龄
     */
    public long uAgeEnd = 0;

    /**
     * 图标
     */
    public SPFile sLogo = null;

    /**
     * 开始年龄
     */
    public int iAgeBegin = 0;

    /**
     * 结束年龄
     */
    public int iAgeEnd = 0;



    /**
     * className and fullClassName both return the same package-qualified name, so a rename of the
     * class or package has to be reflected in both strings.
     */
    public String className()
    {
        return "KP.SAgePlan";
    }

    public String fullClassName()
    {
        return "KP.SAgePlan";
    }

    public SAgePlan()
    {
    }

    /**
     * Stores every argument as given, including a null sLogo, which writeTo then leaves out of the
     * encoded output.
     */
    public SAgePlan(long uID, String strName, long uAgeBegin, long uAgeEnd, SPFile sLogo, int iAgeBegin, int iAgeEnd)
    {
        this.uID = uID;
        this.strName = strName;
        this.uAgeBegin = uAgeBegin;
        this.uAgeEnd = uAgeEnd;
        this.sLogo = sLogo;
        this.iAgeBegin = iAgeBegin;
        this.iAgeEnd = iAgeEnd;
    }

    public long getUID()
    {
        return uID;
    }

    public void setUID(long uID)
    {
        this.uID = uID;
    }

    public String getStrName()
    {
        return strName;
    }

    public void setStrName(String strName)
    {
        this.strName = strName;
    }

    public long getUAgeBegin()
    {
        return uAgeBegin;
    }

    public void setUAgeBegin(long uAgeBegin)
    {
        this.uAgeBegin = uAgeBegin;
    }

    public long getUAgeEnd()
    {
        return uAgeEnd;
    }

    public void setUAgeEnd(long uAgeEnd)
    {
        this.uAgeEnd = uAgeEnd;
    }

    public SPFile getSLogo()
    {
        return sLogo;
    }

    public void setSLogo(SPFile sLogo)
    {
        this.sLogo = sLogo;
    }

    public int getIAgeBegin()
    {
        return iAgeBegin;
    }

    public void setIAgeBegin(int iAgeBegin)
    {
        this.iAgeBegin = iAgeBegin;
    }

    public int getIAgeEnd()
    {
        return iAgeEnd;
    }

    public void setIAgeEnd(int iAgeEnd)
    {
        this.iAgeEnd = iAgeEnd;
    }

    /**
     * Compares all seven fields through JceUtil.equals, so the nested sLogo takes part in the
     * comparison as well as the scalar fields, and a null argument gives false.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        SAgePlan t = (SAgePlan) o;
        return (JceUtil.equals(this.uID, t.uID))
                && (JceUtil.equals(this.strName, t.strName))
                && (JceUtil.equals(this.uAgeBegin, t.uAgeBegin))
                && (JceUtil.equals(this.uAgeEnd, t.uAgeEnd))
                && (JceUtil.equals(this.sLogo, t.sLogo))
                && (JceUtil.equals(this.iAgeBegin, t.iAgeBegin))
                && (JceUtil.equals(this.iAgeEnd, t.iAgeEnd))
            ;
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
     * super.clone() makes a shallow copy, so the clone and the original share the same sLogo
     * instance.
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
     * The tag numbers written here must match the ones readFrom expects. For example, a plan with
     * a null sLogo is written as tags 0, 1, 2, 3, 5 and 6, and reading it back leaves sLogo null.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(uID, 0);
        _os.write(strName, 1);
        _os.write(uAgeBegin, 2);
        _os.write(uAgeEnd, 3);
        // sLogo is the only field skipped when null, which is possible because readFrom treats tag
        // 4 as optional.
        if (null != sLogo) {
            _os.write(sLogo, 4);
        }
        _os.write(iAgeBegin, 5);
        _os.write(iAgeEnd, 6);
    }

    /**
     * A shared instance that is passed to the reader only as a type template for tag 4; it is not
     * meant to hold data.
     */
    static SPFile cache_sLogo = new SPFile();
    /**
     * The true flag on tags 0 to 3 makes decoding fail when those tags are missing. The optional
     * int reads pass the current field value, so an absent tag 5 or 6 keeps that value, which is 0
     * on a new object.
     */
    public void readFrom(JceInputStream _is)
    {
        this.uID = _is.read(uID, 0, true);
        this.strName = _is.readString(1, true);
        this.uAgeBegin = _is.read(uAgeBegin, 2, true);
        this.uAgeEnd = _is.read(uAgeEnd, 3, true);
        this.sLogo = (SPFile) _is.read(cache_sLogo, 4, false);
        this.iAgeBegin = _is.read(iAgeBegin, 5, false);
        this.iAgeEnd = _is.read(iAgeEnd, 6, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(strName, "strName");
        _ds.display(uAgeBegin, "uAgeBegin");
        _ds.display(uAgeEnd, "uAgeEnd");
        _ds.display(sLogo, "sLogo");
        _ds.display(iAgeBegin, "iAgeBegin");
        _ds.display(iAgeEnd, "iAgeEnd");
    }

    /**
     * Each field except the last passes true, so the values are separated, and the final false
     * leaves no separator after iAgeEnd.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(strName, true);
        _ds.displaySimple(uAgeBegin, true);
        _ds.displaySimple(uAgeEnd, true);
        _ds.displaySimple(sLogo, true);
        _ds.displaySimple(iAgeBegin, true);
        _ds.displaySimple(iAgeEnd, false);
    }
}
