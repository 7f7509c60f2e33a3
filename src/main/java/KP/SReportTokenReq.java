/*
 * Pairs a nested SRComm struct on tag 0 with a string token on tag 1. writeTo encodes both, and
 * readFrom decodes both as required. The nested struct is decoded against a static SRComm
 * prototype that readFrom creates on first use and shares across all instances.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SReportTokenReq extends JceStruct implements Cloneable {
    /**
     * Template instance handed to the stream so it knows which struct type tag 0 holds.
     */
    static SRComm cache_sComm;
    public SRComm sComm = null;
    public String strToken = "";

    public String className() {
        return "KP.SReportTokenReq";
    }

    public String fullClassName() {
        return "KP.SReportTokenReq";
    }

    public SReportTokenReq() {
    }

    public SReportTokenReq(SRComm sComm, String strToken) {
        this.sComm = sComm;
        this.strToken = strToken;
    }

    public SRComm getSComm() {
        return this.sComm;
    }

    public void setSComm(SRComm sComm) {
        this.sComm = sComm;
    }

    public String getStrToken() {
        return this.strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public boolean equals(Object o) {
        boolean bRet = true;
        if (o == null) {
            return false;
        }
        SReportTokenReq t = (SReportTokenReq) o;
        if (!JceUtil.equals(this.sComm, t.sComm) || !JceUtil.equals(this.strToken, t.strToken)) {
            bRet = false;
        }
        return bRet;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone is shallow, so the clone refers to the same sComm object as the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sComm, 0);
        _os.write(this.strToken, 1);
    }

    public void readFrom(JceInputStream _is) {
        // Creates the prototype lazily, once, on the first decode.
        if (cache_sComm == null) {
            cache_sComm = new SRComm();
        }
        this.sComm = (SRComm) _is.read(cache_sComm, 0, true);
        this.strToken = _is.readString(1, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.strToken, "strToken");
    }

    /**
     * The nested struct is rendered first with a trailing separator, then strToken without one.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.strToken, false);
    }
}
