/*
 * Describes a file resource by URL, size and version, and converts them to and from JCE tagged
 * form under tags 0 to 2. writeTo writes all three fields, and readFrom marks every tag as
 * required, so the data must carry all three. display and displaySimple print the fields in tag
 * order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 文件资源
 */
public final class SRFile extends JceStruct implements Cloneable
{
    /**
     * 资源url
     */
    public String strUrl = "";

    /**
     * 资源大小
     */
    public long uSize = 0;

    /**
     * 版本
     */
    public long uVer = 0;

    public SRFile()
    {
    }

    /**
     * Stores the arguments as given; nothing checks uSize or uVer against any range.
     */
    public SRFile(String strUrl, long uSize, long uVer)
    {
        this.strUrl = strUrl;
        this.uSize = uSize;
        this.uVer = uVer;
    }

    public String className()
    {
        return "KP.SRFile";
    }

    public String fullClassName()
    {
        return "KP.SRFile";
    }

    public String getStrUrl()
    {
        return strUrl;
    }

    public void setStrUrl(String strUrl)
    {
        this.strUrl = strUrl;
    }

    public long getUSize()
    {
        return uSize;
    }

    public void setUSize(long uSize)
    {
        this.uSize = uSize;
    }

    public long getUVer()
    {
        return uVer;
    }

    public void setUVer(long uVer)
    {
        this.uVer = uVer;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SRFile t = (SRFile) o;
        return (JceUtil.equals(strUrl, t.strUrl)) && (JceUtil.equals(uSize, t.uSize)) && (JceUtil.equals(uVer, t.uVer));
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
            // Shallow copy is enough because strUrl is an immutable String and the two numbers are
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
        // strUrl is written under tag 0 with no null check.
        _os.write(strUrl, 0);
        _os.write(uSize, 1);
        _os.write(uVer, 2);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // All three reads pass true, so none of these tags may be missing from the data.
        strUrl = _is.readString(0, true);
        uSize = _is.read(uSize, 1, true);
        uVer = _is.read(uVer, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(strUrl, "strUrl");
        _ds.display(uSize, "uSize");
        _ds.display(uVer, "uVer");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(strUrl, true);
        _ds.displaySimple(uSize, true);
        // Only uVer, the last field, passes false.
        _ds.displaySimple(uVer, false);
    }
}
