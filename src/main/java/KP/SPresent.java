/*
 * Describes a gift as a code string, a total amount, a current amount and a picture URL, and
 * converts them to and from JCE tagged form under tags 0 to 3. writeTo writes all four fields
 * without conditions. readFrom marks every tag as required, unlike the comment structs, so the
 * incoming data must carry all four tags. display and displaySimple print the fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 用户赠礼
 */
public final class SPresent extends JceStruct implements Cloneable
{
    /**
     * 兑换码
     */
    public String strCode = "";

    /**
     * 总额度
     */
    public long uLimit = 0;

    /**
     * 当前额度
     */
    public long uCurrent = 0;

    /**
     * 兑换码图片
     */
    public String strCodeUrl = "";

    public SPresent()
    {
    }

    /**
     * Stores the values as given; nothing in this class compares uCurrent with uLimit, so callers
     * must keep any relation between the two themselves.
     */
    public SPresent(String strCode, long uLimit, long uCurrent, String strCodeUrl)
    {
        this.strCode = strCode;
        this.uLimit = uLimit;
        this.uCurrent = uCurrent;
        this.strCodeUrl = strCodeUrl;
    }

    public String className()
    {
        return "KP.SPresent";
    }

    public String fullClassName()
    {
        return "KP.SPresent";
    }

    public String getStrCode()
    {
        return strCode;
    }

    public void setStrCode(String strCode)
    {
        this.strCode = strCode;
    }

    public long getULimit()
    {
        return uLimit;
    }

    public void setULimit(long uLimit)
    {
        this.uLimit = uLimit;
    }

    public long getUCurrent()
    {
        return uCurrent;
    }

    public void setUCurrent(long uCurrent)
    {
        this.uCurrent = uCurrent;
    }

    public String getStrCodeUrl()
    {
        return strCodeUrl;
    }

    public void setStrCodeUrl(String strCodeUrl)
    {
        this.strCodeUrl = strCodeUrl;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SPresent t = (SPresent) o;
        return (JceUtil.equals(strCode, t.strCode)) && (JceUtil.equals(uLimit, t.uLimit)) && (JceUtil.equals(uCurrent, t.uCurrent)) && (JceUtil.equals(strCodeUrl, t.strCodeUrl));
    }

    @Override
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

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy is enough here because both strings are immutable and both amounts are
            // primitives.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Both strings are written without the null check that SPostCommentReq applies to sMsg.
        _os.write(strCode, 0);
        _os.write(uLimit, 1);
        _os.write(uCurrent, 2);
        _os.write(strCodeUrl, 3);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Every read passes true, so tags 0 to 3 must all be present in the data, unlike the
        // optional reads of the comment structs.
        strCode = _is.readString(0, true);
        uLimit = _is.read(uLimit, 1, true);
        uCurrent = _is.read(uCurrent, 2, true);
        strCodeUrl = _is.readString(3, true);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(strCode, "strCode");
        _ds.display(uLimit, "uLimit");
        _ds.display(uCurrent, "uCurrent");
        _ds.display(strCodeUrl, "strCodeUrl");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(strCode, true);
        _ds.displaySimple(uLimit, true);
        _ds.displaySimple(uCurrent, true);
        // Only strCodeUrl, the last field, passes false.
        _ds.displaySimple(strCodeUrl, false);
    }
}
