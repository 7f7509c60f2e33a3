/*
 * Request message that pairs a mobile number string with a verification code string, encoded as
 * Jce tags 0 and 1. writeTo and readFrom walk the fields in the same order with the same tags, and
 * display and displaySimple format them for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 验证验证码是否正确
public final class SVerifyCodeReq extends JceStruct implements Cloneable {

    /**
     * 手机号
     */
    public String sMobile = "";
    /**
     * 验证码
     */
    public String sCode = "";


    public String className() {
        return "KP.SVerifyCodeReq";
    }


    public String fullClassName() {
        return "KP.SVerifyCodeReq";
    }


    public SVerifyCodeReq() {
    }

    /**
     * Stores the given references as they are; passing null overrides the empty-string defaults
     * set by the field initializers.
     */
    public SVerifyCodeReq(String sMobile, String sCode) {
        this.sMobile = sMobile;
        this.sCode = sCode;
    }


    

    public String getSMobile() {
        return sMobile;
    }

    public void setSMobile(String sMobile) {
        this.sMobile = sMobile;
    }


    

    public String getSCode() {
        return sCode;
    }

    public void setSCode(String sCode) {
        this.sCode = sCode;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SVerifyCodeReq t = (SVerifyCodeReq) o;
        return (JceUtil.equals(sMobile, t.sMobile))
                && (JceUtil.equals(sCode, t.sCode));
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
        // Fields are written in ascending tag order, matching readFrom. A peer decoding this
        // message depends on these exact tag numbers.
        _os.write(sMobile, 0);
        _os.write(sCode, 1);
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // Both strings are required, so a missing tag makes decoding fail rather than leaving the
        // empty-string defaults in place.
        sMobile = _is.readString(0, true);
        sCode = _is.readString(1, true);
    }


    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMobile, "sMobile");
        _ds.display(sCode, "sCode");
    }


    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(sMobile, true);
        // Only the last field passes false, so no separator trails it.
        _ds.displaySimple(sCode, false);
    }

}
