/*
 * Request that bundles an SCommWealth header with two long values, uID and uCount, encoded as JCE
 * tags 0, 1 and 2. The header is optional on both sides: writeTo skips it when null, and readFrom
 * reads it as not required, using the shared static cache_sComm as its type sample. The two longs
 * are always written and are required when decoding.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request to create a Huawei order (wealth servant).
 */
public final class SGetHuaWeiPayOrderReq extends JceStruct implements Cloneable
{
    /**
     * Null by default; a request built with the no-argument constructor sends only tags 1 and 2.
     */
    public SCommWealth sComm = null;
    public long uID = 0;
    public long uCount = 0;

    public SGetHuaWeiPayOrderReq()
    {
    }

    public SGetHuaWeiPayOrderReq(SCommWealth sComm, long uID, long uCount)
    {
        this.sComm = sComm;
        this.uID = uID;
        this.uCount = uCount;
    }

    public String className() {
        return "KP.SGetHuaWeiPayOrderReq";
    }

    public String fullClassName() {
        return "KP.SGetHuaWeiPayOrderReq";
    }

    public SCommWealth getSComm() {
        return sComm;
    }

    public void setSComm(SCommWealth sComm) {
        this.sComm = sComm;
    }

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public long getUCount() {
        return uCount;
    }

    public void setUCount(long uCount) {
        this.uCount = uCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetHuaWeiPayOrderReq t = (SGetHuaWeiPayOrderReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.uID, t.uID)
            && JceUtil.equals(this.uCount, t.uCount)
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
            // The clone shares the same SCommWealth object, so changing it through one request
            // affects the other.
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
        // Zero values are still encoded, so a reader always finds tags 1 and 2.
        _os.write(this.uID, 1);
        _os.write(this.uCount, 2);
    }

    /**
     * Static default instance passed to read only as the type sample for tag 0, shared by all
     * requests.
     */
    static SCommWealth cache_sComm = new SCommWealth();

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SCommWealth) _is.read(cache_sComm, 0, false);
        // Required reads: a payload without tag 1 or tag 2 makes decoding throw.
        this.uID = _is.read(this.uID, 1, true);
        this.uCount = _is.read(this.uCount, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.uID, "uID");
        _ds.display(this.uCount, "uCount");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The header and uID pass true so separators follow them; uCount closes the line with
        // false.
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.uCount, false);
    }
}
