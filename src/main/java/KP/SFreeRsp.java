/*
 * Holds one long amount and encodes it as required JCE tag 0. readFrom reads the same tag, so a
 * message lacking it fails to decode. display labels the value, while displaySimple prints it
 * bare.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the free coin amount.
 */
public final class SFreeRsp extends JceStruct implements Cloneable
{
    public long amount = 0;

    public SFreeRsp()
    {
    }

    public SFreeRsp(long amount)
    {
        this.amount = amount;
    }

    public String className() {
        return "KP.SFreeRsp";
    }

    public String fullClassName() {
        return "KP.SFreeRsp";
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SFreeRsp t = (SFreeRsp) o;
        return (
            JceUtil.equals(this.amount, t.amount)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The amount is written unconditionally because a primitive cannot be null, so a zero
        // amount still appears on the wire as tag 0.
        _os.write(this.amount, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing the current amount supplies the long type to read, and true makes the tag
        // mandatory.
        this.amount = _is.read(this.amount, 0, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.amount, "amount");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is false because amount is the only value, so no separator follows it.
        _ds.displaySimple(this.amount, false);
    }
}
