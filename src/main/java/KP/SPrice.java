/*
 * Holds five long values for a top-up price entry and converts them to and from JCE tagged form
 * under tags 0 to 4. writeTo always writes all five fields. readFrom requires tags 0 to 2 and
 * treats tags 3 and 4 as optional. A stream may therefore omit uBegin and uEnd, and they then keep
 * their current values. display and displaySimple print the fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 充值价格
 */
public final class SPrice extends JceStruct implements Cloneable
{
    public long uBalance = 0;

    /**
     * Defaults to 100 while the other fields default to 0. A no-arg instance that is never set
     * therefore writes 100 under tag 1. readFrom always replaces this value, because tag 1 is
     * required.
     */
    public long uDiscount = 100;

    public long uRealy = 0;

    public long uBegin = 0;

    public long uEnd = 0;

    public SPrice()
    {
    }

    /**
     * Stores all five values as given, with no checks between them.
     */
    public SPrice(long uBalance, long uDiscount, long uRealy, long uBegin, long uEnd)
    {
        this.uBalance = uBalance;
        this.uDiscount = uDiscount;
        this.uRealy = uRealy;
        this.uBegin = uBegin;
        this.uEnd = uEnd;
    }

    public String className()
    {
        return "KP.SPrice";
    }

    public String fullClassName()
    {
        return "KP.SPrice";
    }

    public long getUBalance()
    {
        return uBalance;
    }

    public void setUBalance(long uBalance)
    {
        this.uBalance = uBalance;
    }

    public long getUDiscount()
    {
        return uDiscount;
    }

    public void setUDiscount(long uDiscount)
    {
        this.uDiscount = uDiscount;
    }

    public long getURealy()
    {
        return uRealy;
    }

    public void setURealy(long uRealy)
    {
        this.uRealy = uRealy;
    }

    public long getUBegin()
    {
        return uBegin;
    }

    public void setUBegin(long uBegin)
    {
        this.uBegin = uBegin;
    }

    public long getUEnd()
    {
        return uEnd;
    }

    public void setUEnd(long uEnd)
    {
        this.uEnd = uEnd;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SPrice t = (SPrice) o;
        return (JceUtil.equals(uBalance, t.uBalance)) && (JceUtil.equals(uDiscount, t.uDiscount)) && (JceUtil.equals(uRealy, t.uRealy)) && (JceUtil.equals(uBegin, t.uBegin)) && (JceUtil.equals(uEnd, t.uEnd));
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
            // Field-by-field copy; all fields are primitives, so the copy is independent.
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
        _os.write(uBalance, 0);
        _os.write(uDiscount, 1);
        _os.write(uRealy, 2);
        _os.write(uBegin, 3);
        _os.write(uEnd, 4);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The first three reads pass true, so uBalance, uDiscount and uRealy must be present in
        // the data.
        uBalance = _is.read(uBalance, 0, true);
        uDiscount = _is.read(uDiscount, 1, true);
        uRealy = _is.read(uRealy, 2, true);
        // Optional reads: a fresh instance whose data lacks tags 3 and 4 ends with uBegin and uEnd
        // at 0.
        uBegin = _is.read(uBegin, 3, false);
        uEnd = _is.read(uEnd, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uBalance, "uBalance");
        _ds.display(uDiscount, "uDiscount");
        _ds.display(uRealy, "uRealy");
        _ds.display(uBegin, "uBegin");
        _ds.display(uEnd, "uEnd");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uBalance, true);
        _ds.displaySimple(uDiscount, true);
        _ds.displaySimple(uRealy, true);
        _ds.displaySimple(uBegin, true);
        // Only uEnd, the last field, passes false.
        _ds.displaySimple(uEnd, false);
    }
}
