/*
 * Carries four long counters, uCoin, uFreeCoin, uSave and uFirstSave, as a JCE response struct
 * under tags 0 to 3. writeTo emits all four in tag order with no null checks, since longs cannot
 * be null. readFrom reads each one with the required flag, so a stream missing any of the four
 * tags fails to decode. For example, values 100, 20, 0 and 1 are written as tags 0, 1, 2 and 3,
 * and reading them back restores the same four numbers. No nested objects or static templates are
 * involved.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the user's coin balance.
 */
public final class SGetCoinRsp extends JceStruct implements Cloneable
{
    /**
     * Encoded at tag 0. Its default is 0 until it is set or decoded.
     */
    public long uCoin = 0;
    public long uFreeCoin = 0;
    public long uSave = 0;
    public long uFirstSave = 0;

    public SGetCoinRsp()
    {
    }

    /**
     * The arguments map in order to tags 0 to 3.
     */
    public SGetCoinRsp(long uCoin, long uFreeCoin, long uSave, long uFirstSave)
    {
        this.uCoin = uCoin;
        this.uFreeCoin = uFreeCoin;
        this.uSave = uSave;
        this.uFirstSave = uFirstSave;
    }

    public String className() {
        return "KP.SGetCoinRsp";
    }

    public String fullClassName() {
        return "KP.SGetCoinRsp";
    }

    public long getUCoin() {
        return uCoin;
    }

    public void setUCoin(long uCoin) {
        this.uCoin = uCoin;
    }

    public long getUFreeCoin() {
        return uFreeCoin;
    }

    public void setUFreeCoin(long uFreeCoin) {
        this.uFreeCoin = uFreeCoin;
    }

    public long getUSave() {
        return uSave;
    }

    public void setUSave(long uSave) {
        this.uSave = uSave;
    }

    public long getUFirstSave() {
        return uFirstSave;
    }

    public void setUFirstSave(long uFirstSave) {
        this.uFirstSave = uFirstSave;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCoinRsp t = (SGetCoinRsp) o;
        // All four counters must be equal, compared in tag order.
        return (
            JceUtil.equals(this.uCoin, t.uCoin)
            && JceUtil.equals(this.uFreeCoin, t.uFreeCoin)
            && JceUtil.equals(this.uSave, t.uSave)
            && JceUtil.equals(this.uFirstSave, t.uFirstSave)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Returns 0 for every instance after printing the stack trace of an exception raised
            // and caught here.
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
            // Only primitive fields exist, so the shallow Object.clone yields a fully independent
            // copy.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Every counter is written unconditionally, and its tag number must match the one used in
        // readFrom.
        _os.write(this.uCoin, 0);
        _os.write(this.uFreeCoin, 1);
        _os.write(this.uSave, 2);
        _os.write(this.uFirstSave, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the current field as the value for its type and sets the required flag,
        // so a missing tag fails the decode.
        this.uCoin = _is.read(this.uCoin, 0, true);
        this.uFreeCoin = _is.read(this.uFreeCoin, 1, true);
        this.uSave = _is.read(this.uSave, 2, true);
        this.uFirstSave = _is.read(this.uFirstSave, 3, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uCoin, "uCoin");
        _ds.display(this.uFreeCoin, "uFreeCoin");
        _ds.display(this.uSave, "uSave");
        _ds.display(this.uFirstSave, "uFirstSave");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // True inserts a separator after each of the first three counters, and the last counter
        // passes false.
        _ds.displaySimple(this.uCoin, true);
        _ds.displaySimple(this.uFreeCoin, true);
        _ds.displaySimple(this.uSave, true);
        _ds.displaySimple(this.uFirstSave, false);
    }
}
