/*
 * Request message that carries common info, a card code string and a code-type number, and
 * converts them to and from the Jce tagged binary format. writeTo emits the three fields under
 * tags 0, 1 and 2, and readFrom reads the same tags back, so both methods and the peer that
 * decodes the message must agree on those numbers. The static cache_sComm instance is handed to
 * the reader as the template that tells it what struct type to decode for tag 0.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 使用礼金卡
public final class SUsePresentCodeReq extends JceStruct implements Cloneable {

    /**
     * 通用信息
     */
    static SComm1 cache_sComm = new SComm1();

    static int cache_eType = 0;

    /**
     * 通用信息
     */
    public SComm1 sComm = null;
    /**
     * 卡号
     */
    public String strCode = "";
    /**
     * @see CodeType
     */
    public int eType = CodeType.Code_Present.value();


    public String className() {
        return "KP.SUsePresentCodeReq";
    }


    public String fullClassName() {
        return "KP.SUsePresentCodeReq";
    }


    public SUsePresentCodeReq() {
    }

    public SUsePresentCodeReq(SComm1 sComm, String strCode, int eType) {
        this.sComm = sComm;
        this.strCode = strCode;
        this.eType = eType;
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


    

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUsePresentCodeReq t = (SUsePresentCodeReq) o;
        return (JceUtil.equals(sComm, t.sComm))
                && (JceUtil.equals(strCode, t.strCode))
                && (JceUtil.equals(eType, t.eType));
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
     * receive null; the assert reports the failure only when assertions are enabled.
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
        _os.write(eType, 2);
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // sComm and strCode are required, so input lacking tag 0 or 1 fails to decode. eType is
        // optional and passes its current value as the fallback, so a message without tag 2 keeps
        // the default CodeType.Code_Present value.
        sComm = (SComm1) _is.read(cache_sComm, 0, true);
        strCode = _is.readString(1, true);
        eType = _is.read(eType, 2, false);
    }


    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sComm, "sComm");
        _ds.display(strCode, "strCode");
        _ds.display(eType, "eType");
    }


    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(sComm, true);
        _ds.displaySimple(strCode, true);
        // Only the last field passes false, so separators go between fields and not after the
        // final one.
        _ds.displaySimple(eType, false);
    }

}
