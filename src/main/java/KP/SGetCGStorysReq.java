/*
 * Carries an SComm struct and a long guide id as a JCE message, with sComm at tag 0 and uGuideID
 * at tag 1. writeTo skips sComm while it is null but always writes the id. readFrom reads sComm as
 * optional and the id as required. This class uses SComm, not the SComm1 of the neighbouring
 * requests, so their fields take different types.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the stories of a story machine guide.
 */
public final class SGetCGStorysReq extends JceStruct implements Cloneable
{
    public SComm sComm = null;
    /**
     * Defaults to 0. Because a long has no null state, 0 is encoded like any other value.
     */
    public long uGuideID = 0;

    public SGetCGStorysReq()
    {
    }

    public SGetCGStorysReq(SComm sComm, long uGuideID)
    {
        this.sComm = sComm;
        this.uGuideID = uGuideID;
    }

    public String className() {
        return "KP.SGetCGStorysReq";
    }

    public String fullClassName() {
        return "KP.SGetCGStorysReq";
    }

    public SComm getSComm() {
        return sComm;
    }

    public void setSComm(SComm sComm) {
        this.sComm = sComm;
    }

    public long getUGuideID() {
        return uGuideID;
    }

    public void setUGuideID(long uGuideID) {
        this.uGuideID = uGuideID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCGStorysReq t = (SGetCGStorysReq) o;
        // Both fields are compared, and the long is compared by value.
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.uGuideID, t.uGuideID)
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
        // Written at tag 1 whatever sComm holds, so a request built with the no-arg constructor
        // still encodes a guide id of 0.
        _os.write(this.uGuideID, 1);
    }

    static SComm cache_sComm = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SComm) _is.read(cache_sComm, 0, false);
        // Tag 1 is read as required, with this.uGuideID passed as the default value.
        this.uGuideID = _is.read(this.uGuideID, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.uGuideID, "uGuideID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.uGuideID, false);
    }
}
