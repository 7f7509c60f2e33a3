/*
 * Pairs a required long uID under tag 0 with an optional nested SComm1 struct under tag 1 for JCE
 * encoding. writeTo always writes uID but skips sComm when it is null. readFrom mirrors this: it
 * fails if tag 0 is absent and tolerates a missing tag 1. The static cache_sComm instance acts as
 * the type template for decoding the nested struct.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for an activity, or to join it.
 */
public final class SGetActivitysReq extends JceStruct implements Cloneable
{
    public long uID = 0;
    public SComm1 sComm = null;

    public SGetActivitysReq()
    {
    }

    public SGetActivitysReq(long uID, SComm1 sComm)
    {
        this.uID = uID;
        this.sComm = sComm;
    }

    public String className() {
        return "KP.SGetActivitysReq";
    }

    public String fullClassName() {
        return "KP.SGetActivitysReq";
    }

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetActivitysReq t = (SGetActivitysReq) o;
        return (
            JceUtil.equals(this.uID, t.uID)
            && JceUtil.equals(this.sComm, t.sComm)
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
        // uID goes out first as tag 0 even when it is zero, since a primitive has no null to
        // signal absence.
        _os.write(this.uID, 0);
        if (null != this.sComm) {
            _os.write(this.sComm, 1);
        }
    }

    /**
     * This static template is shared by every instance and used only in readFrom to name the
     * struct type expected at tag 1.
     */
    static SComm1 cache_sComm = new SComm1();

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in ascending order to match writeTo, and the true flag makes a missing uID
        // a decode error.
        this.uID = _is.read(this.uID, 0, true);
        this.sComm = (SComm1) _is.read(cache_sComm, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.sComm, "sComm");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.sComm, false);
    }
}
