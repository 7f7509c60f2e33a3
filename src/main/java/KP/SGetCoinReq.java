/*
 * Pairs an SComm1 block and an SPay block as a JCE request struct, at tags 0 and 1. Both fields
 * are optional on both sides: writeTo emits each only when it is non-null, and readFrom reads each
 * without the required flag. An instance with both fields null therefore encodes to nothing at
 * all. The two static cache objects act only as type templates for decoding.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the user's coin balance.
 */
public final class SGetCoinReq extends JceStruct implements Cloneable
{
    /**
     * Null by default. While it is null, tag 0 is not written.
     */
    public SComm1 sComm = null;
    /**
     * Null by default. While it is null, tag 1 is not written.
     */
    public SPay sPay = null;

    public SGetCoinReq()
    {
    }

    public SGetCoinReq(SComm1 sComm, SPay sPay)
    {
        this.sComm = sComm;
        this.sPay = sPay;
    }

    public String className() {
        return "KP.SGetCoinReq";
    }

    public String fullClassName() {
        return "KP.SGetCoinReq";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public SPay getSPay() {
        return sPay;
    }

    public void setSPay(SPay sPay) {
        this.sPay = sPay;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCoinReq t = (SGetCoinReq) o;
        // Both nested structs are compared through JceUtil.equals, in field order.
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.sPay, t.sPay)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Every instance hashes to 0. The thrown and caught exception serves only to print a
            // stack trace.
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
            // The clone is shallow, so it shares sComm and sPay with the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each field is guarded separately, so either one can be sent without the other.
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        if (null != this.sPay) {
            _os.write(this.sPay, 1);
        }
    }

    /**
     * Shared static templates naming the struct types decoded at tags 0 and 1.
     */
    static SComm1 cache_sComm = new SComm1();
    static SPay cache_sPay = new SPay();

    @Override
    public void readFrom(JceInputStream _is) {
        // Both reads are optional, matching the guarded writes in writeTo.
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        this.sPay = (SPay) _is.read(cache_sPay, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.sPay, "sPay");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The separator flag is true for sComm and false for the last field, sPay.
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.sPay, false);
    }
}
