/*
 * Request struct pairing a parameter block (SComm1, tag 0) with a code string (tag 1), exchanged
 * in JCE form. Both tags are written unconditionally and read as required. readFrom hands the
 * static cache_sComm to the stream as a type template for tag 0 and keeps whatever object the
 * stream returns.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SUseHelpCodeReq extends JceStruct implements Cloneable {

    /**
     * Shared by all instances and used only as the template passed to the struct read in readFrom.
     */
    static SComm1 cache_sComm = new SComm1();

    /**
     * 公共参数
     */
    public SComm1 sComm = null;

    /**
     * 助力ID
     */
    public String strCode = "";

    public SUseHelpCodeReq() {
    }

    /**
     * Keeps the given SComm1 reference, so later changes to that object show through this request.
     */
    public SUseHelpCodeReq(SComm1 sComm, String strCode) {
        this.sComm = sComm;
        this.strCode = strCode;
    }

    public String className() {
        return "KP.SUseHelpCodeReq";
    }

    public String fullClassName() {
        return "KP.SUseHelpCodeReq";
    }

    public SComm1 getSComm() {
        return this.sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public String getStrCode() {
        return this.strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUseHelpCodeReq gameRankPageReq = (SUseHelpCodeReq) o;
        if (!JceUtil.equals(this.sComm, gameRankPageReq.sComm) || !JceUtil.equals(this.strCode, gameRankPageReq.strCode)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone copies the sComm reference, so a clone and its source share one SComm1.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sComm, 0);
        _os.write(this.strCode, 1);
    }

    public void readFrom(JceInputStream _is) {
        // The stream's struct read returns the general JceStruct type, hence the cast back to
        // SComm1.
        this.sComm = (SComm1) _is.read(cache_sComm, 0, true);
        this.strCode = _is.readString(1, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.strCode, "strCode");
    }

    /**
     * Writes values only; the last call passes false, so no separator follows strCode.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.strCode, false);
    }
}
