/*
 * Carries an SComm1 struct and a long uID as a JCE message at tags 0 and 1. writeTo skips sComm
 * when it is null but always writes uID. readFrom mirrors that, with sComm optional and uID
 * required. equals compares both fields, and the display methods print them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for one cargo (goods).
 */
public final class SGetCargo1Req extends JceStruct implements Cloneable
{
    public SComm1 sComm = null;
    /**
     * Zero by default. It is encoded even when zero, since a long has no absent state.
     */
    public long uID = 0;

    public SGetCargo1Req()
    {
    }

    public SGetCargo1Req(SComm1 sComm, long uID)
    {
        this.sComm = sComm;
        this.uID = uID;
    }

    public String className() {
        return "KP.SGetCargo1Req";
    }

    public String fullClassName() {
        return "KP.SGetCargo1Req";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCargo1Req t = (SGetCargo1Req) o;
        // Both sComm and uID must match.
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.uID, t.uID)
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
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        // Always written, so tag 1 is present for readFrom, which reads it as required.
        _os.write(this.uID, 1);
    }

    /**
     * Shared static prototype that tells the stream to decode tag 0 as an SComm1.
     */
    static SComm1 cache_sComm = new SComm1();

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        // The current uID is passed as the default value, together with the required flag true.
        this.uID = _is.read(this.uID, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.uID, "uID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.uID, false);
    }
}
