/*
 * Holds three long values, uLC, a device id and a user id, and converts them to and from JCE
 * tagged form under tags 0 to 2. readFrom requires only tag 0. Tags 1 and 2 are optional and keep
 * their current values when absent. display and displaySimple print the three fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 服务器通用信息
 */
public final class SRComm extends JceStruct implements Cloneable
{
    public long uLC = 0;

    /**
     * 设备id
     */
    public long uDevice = 0;

    /**
     * 用户lUin
     */
    public long lUser = 0;

    public SRComm()
    {
    }

    /**
     * Stores the three values as given, with no checks.
     */
    public SRComm(long uLC, long uDevice, long lUser)
    {
        this.uLC = uLC;
        this.uDevice = uDevice;
        this.lUser = lUser;
    }

    public String className()
    {
        return "KP.SRComm";
    }

    public String fullClassName()
    {
        return "KP.SRComm";
    }

    public long getULC()
    {
        return uLC;
    }

    public void setULC(long uLC)
    {
        this.uLC = uLC;
    }

    public long getUDevice()
    {
        return uDevice;
    }

    public void setUDevice(long uDevice)
    {
        this.uDevice = uDevice;
    }

    public long getLUser()
    {
        return lUser;
    }

    public void setLUser(long lUser)
    {
        this.lUser = lUser;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SRComm t = (SRComm) o;
        return (JceUtil.equals(uLC, t.uLC)) && (JceUtil.equals(uDevice, t.uDevice)) && (JceUtil.equals(lUser, t.lUser));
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
            // Field-by-field copy; all three fields are primitives, so the copy is independent.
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
        // All three fields are always written, even though readFrom can do without the last two.
        _os.write(uLC, 0);
        _os.write(uDevice, 1);
        _os.write(lUser, 2);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Tag 0 is required, so uLC must be present in the data.
        uLC = _is.read(uLC, 0, true);
        // Optional reads: data with only tag 0 leaves uDevice and lUser at 0 on a fresh instance.
        uDevice = _is.read(uDevice, 1, false);
        lUser = _is.read(lUser, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uLC, "uLC");
        _ds.display(uDevice, "uDevice");
        _ds.display(lUser, "lUser");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uLC, true);
        _ds.displaySimple(uDevice, true);
        // Only lUser, the last field, passes false.
        _ds.displaySimple(lUser, false);
    }
}
