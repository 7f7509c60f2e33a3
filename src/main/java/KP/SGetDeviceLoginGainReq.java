/*
 * Bundles the request for a device login reward as a JCE struct: a common header, a payment record
 * and a user id. writeTo skips null nested structs, and readFrom treats their tags 0 and 1 as
 * optional while requiring tag 2 for uID, so a request sent without sComm or sPay still decodes.
 * The static cache instances are shared by all readers and tell the stream which struct type to
 * build.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the device login reward.
 */
public final class SGetDeviceLoginGainReq extends JceStruct implements Cloneable
{
    public SComm1 sComm = null;
    public SPay sPay = null;
    public long uID = 0;

    public SGetDeviceLoginGainReq()
    {
    }

    public SGetDeviceLoginGainReq(SComm1 sComm, SPay sPay, long uID)
    {
        this.sComm = sComm;
        this.sPay = sPay;
        this.uID = uID;
    }

    public String className() {
        return "KP.SGetDeviceLoginGainReq";
    }

    public String fullClassName() {
        return "KP.SGetDeviceLoginGainReq";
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
        SGetDeviceLoginGainReq t = (SGetDeviceLoginGainReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.sPay, t.sPay)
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
        // Null members are left out of the stream instead of being written as empty structs, and
        // the matching optional reads in readFrom accept their absence.
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        if (null != this.sPay) {
            _os.write(this.sPay, 1);
        }
        // uID is always written, because readFrom marks tag 2 as required.
        _os.write(this.uID, 2);
    }

    /**
     * Static templates shared by every instance; readFrom passes them to the stream so it knows
     * the nested type for tags 0 and 1.
     */
    static SComm1 cache_sComm = new SComm1();
    static SPay cache_sPay = new SPay();

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        this.sPay = (SPay) _is.read(cache_sPay, 1, false);
        this.uID = _is.read(this.uID, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.sPay, "sPay");
        _ds.display(this.uID, "uID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.sPay, true);
        _ds.displaySimple(this.uID, false);
    }
}
