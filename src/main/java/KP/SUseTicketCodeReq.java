/*
 * Request message pairing common info with a code string, serialized under Jce tags 0 and 1 by
 * writeTo and restored from those tags by readFrom. It has the same shape as SUsePresentCodeReq
 * without the type field, so both fields are required and the message has no optional tag.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 扫码
public final class SUseTicketCodeReq extends JceStruct implements Cloneable {

    /**
     * 通用信息
     */
    static SComm1 cache_sComm = new SComm1();

    /**
     * 通用信息
     */
    public SComm1 sComm = null;
    /**
     * 优惠券ID
     */
    public String strCode = "";


    public String className() {
        return "KP.SUseTicketCodeReq";
    }


    public String fullClassName() {
        return "KP.SUseTicketCodeReq";
    }


    public SUseTicketCodeReq() {
    }

    public SUseTicketCodeReq(SComm1 sComm, String strCode) {
        this.sComm = sComm;
        this.strCode = strCode;
    }


    

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }


    

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUseTicketCodeReq t = (SUseTicketCodeReq) o;
        return (JceUtil.equals(sComm, t.sComm))
                && (JceUtil.equals(strCode, t.strCode));
    }


    @Override
    public int hashCode() {
        try{
            throw new Exception("Need define key first!");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The copy comes from super.clone(). If that throws, the catch leaves o null, so callers can
     * receive null; the assert flags this only when assertions are enabled.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert(false);
        }
        return o;
    }


    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(sComm, 0);
        _os.write(strCode, 1);
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // Both tags are read as required, so input missing either one fails to decode. cache_sComm
        // only serves as the type template for the nested struct at tag 0.
        sComm = (SComm1) _is.read(cache_sComm, 0, true);
        strCode = _is.readString(1, true);
    }


    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sComm, "sComm");
        _ds.display(strCode, "strCode");
    }


    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(sComm, true);
        // strCode is the last field, so it passes false and gets no trailing separator.
        _ds.displaySimple(strCode, false);
    }

}
