/*
 * Holds an optional SCommWealth block at JCE tag 0 and an order id string at tag 1. writeTo leaves
 * out whichever of the two is null, and readFrom reads both tags as optional, using the static
 * cache_sComm as the type for tag 0. An empty sOrderID is still written, while a null one drops
 * tag 1.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the result of an Alipay order.
 */
public final class SGetAliPayResultReq extends JceStruct implements Cloneable
{
    public SCommWealth sComm = null;
    /**
     * Tag 1. It defaults to an empty string, which writeTo does send.
     */
    public String sOrderID = "";

    public SGetAliPayResultReq()
    {
    }

    public SGetAliPayResultReq(SCommWealth sComm, String sOrderID)
    {
        this.sComm = sComm;
        this.sOrderID = sOrderID;
    }

    public String className() {
        return "KP.SGetAliPayResultReq";
    }

    public String fullClassName() {
        return "KP.SGetAliPayResultReq";
    }

    public SCommWealth getSComm() {
        return sComm;
    }

    public void setSComm(SCommWealth sComm) {
        this.sComm = sComm;
    }

    public String getSOrderID() {
        return sOrderID;
    }

    public void setSOrderID(String sOrderID) {
        this.sOrderID = sOrderID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAliPayResultReq t = (SGetAliPayResultReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.sOrderID, t.sOrderID)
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
            // Shallow copy: the clone shares the SCommWealth object with the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        // Only null is skipped. The default empty string produces a tag 1 entry.
        if (null != this.sOrderID) {
            _os.write(this.sOrderID, 1);
        }
    }

    /**
     * Type template for decoding tag 0. It is shared by all instances.
     */
    static SCommWealth cache_sComm = new SCommWealth();

    @Override
    public void readFrom(JceInputStream _is) {
        // Neither tag is required, so input missing either one still decodes.
        this.sComm = (SCommWealth) _is.read(cache_sComm, 0, false);
        this.sOrderID = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.sOrderID, "sOrderID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.sOrderID, false);
    }
}
