/*
 * Builds the login request: an SUCommon header, the open id, a ticket, an expiry long, an
 * environment string, then the uin, nickname and avatar strings. writeTo puts the first five
 * fields under tags 0 to 4 without condition, and readFrom reads those tags as required. Tags 5 to
 * 7 are written only when the field is non-null and are read as optional. A sender that leaves
 * those three null therefore omits their tags, and the message still decodes. The nested header is
 * decoded through a static template that exists from class load.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 登陆请求
 */
public final class SLoginReq extends JceStruct implements Cloneable {
    /**
     * 公共
     */
    public SUCommon sComm = null;
    /**
     * openid
     */
    public String strOpenID = "";
    /**
     * 票
     */
    public String strTicket = "";
    /**
     * 用户过期
     */
    public long uExpiry = 0L;
    /**
     * 环境
     */
    public String strPay = "";
    /**
     * Uin
     */
    public String strUin = "";
    /**
     * 昵称
     */
    public String strName = "";
    /**
     * 头像
     */
    public String strFigure = "";

    public String className() {
        return "KP.SLoginReq";
    }

    public String fullClassName() {
        return "KP.SLoginReq";
    }

    public SLoginReq() {
		
    }

    public SLoginReq(SUCommon sComm, String strOpenID, String strTicket, long uExpiry, String strPay, String strUin, String strName, String strFigure) {
        this.sComm = sComm;
        this.strOpenID = strOpenID;
        this.strTicket = strTicket;
        this.uExpiry = uExpiry;
        this.strPay = strPay;
        this.strUin = strUin;
        this.strName = strName;
        this.strFigure = strFigure;
    }

    public SUCommon getSComm() {
        return this.sComm;
    }

    public void setSComm(SUCommon sComm) {
        this.sComm = sComm;
    }

    public String getStrOpenID() {
        return this.strOpenID;
    }

    public void setStrOpenID(String strOpenID) {
        this.strOpenID = strOpenID;
    }

    public String getStrTicket() {
        return this.strTicket;
    }

    public void setStrTicket(String strTicket) {
        this.strTicket = strTicket;
    }

    public long getUExpiry() {
        return this.uExpiry;
    }

    public void setUExpiry(long uExpiry) {
        this.uExpiry = uExpiry;
    }

    public String getStrPay() {
        return this.strPay;
    }

    public void setStrPay(String strPay) {
        this.strPay = strPay;
    }

    public String getStrUin() {
        return this.strUin;
    }

    public void setStrUin(String strUin) {
        this.strUin = strUin;
    }

    public String getStrName() {
        return this.strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrFigure() {
        return this.strFigure;
    }

    public void setStrFigure(String strFigure) {
        this.strFigure = strFigure;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        SLoginReq t = (SLoginReq) o;
        return (JceUtil.equals(this.sComm, t.sComm))
                && (JceUtil.equals(this.strOpenID, t.strOpenID))
                && (JceUtil.equals(this.strTicket, t.strTicket))
                && (JceUtil.equals(this.uExpiry, t.uExpiry))
                && (JceUtil.equals(this.strPay, t.strPay))
                && (JceUtil.equals(this.strUin, t.strUin))
                && (JceUtil.equals(this.strName, t.strName))
                && (JceUtil.equals(this.strFigure, t.strFigure));

    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    /**
     * Tags 0 to 4 are written on every call. On the reading side they are required, so they form
     * the fixed part of the message.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.sComm, 0);
        _os.write(this.strOpenID, 1);
        _os.write(this.strTicket, 2);
        _os.write(this.uExpiry, 3);
        _os.write(this.strPay, 4);
        // Tags 5 to 7 are skipped when the field is null. For example, a request with only strUin
        // set carries tags 0 through 5, and the reader, which treats 5 to 7 as optional, accepts
        // it.
        if (null != this.strUin) {
            _os.write(this.strUin, 5);
        }
        if (null != this.strName) {
            _os.write(this.strName, 6);
        }
        if (null != this.strFigure) {
            _os.write(this.strFigure, 7);
        }
    }

    /**
     * This template is created eagerly when the class loads, not lazily as in the sibling structs.
     * readFrom uses it only to tell the stream that tag 0 is an SUCommon.
     */
    static SUCommon cache_sComm = new SUCommon();

    /**
     * The read order matches writeTo, and tags 0 to 4 are required.
     */
    public void readFrom(JceInputStream _is) {
        this.sComm = (SUCommon) _is.read(cache_sComm, 0, true);

        // readString reads the string by its tag directly, so unlike the long field no current
        // value is passed as a type hint.
        this.strOpenID = _is.readString(1, true);

        this.strTicket = _is.readString(2, true);

        this.uExpiry = _is.read(this.uExpiry, 3, true);

        this.strPay = _is.readString(4, true);

        // These three reads pass false for required. That pairs with writeTo, which may leave
        // their tags out.
        this.strUin = _is.readString(5, false);

        this.strName = _is.readString(6, false);

        this.strFigure = _is.readString(7, false);
    }

    /**
     * Prints all eight fields with their names, including the optional ones, whatever their
     * current value.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.strOpenID, "strOpenID");
        _ds.display(this.strTicket, "strTicket");
        _ds.display(this.uExpiry, "uExpiry");
        _ds.display(this.strPay, "strPay");
        _ds.display(this.strUin, "strUin");
        _ds.display(this.strName, "strName");
        _ds.display(this.strFigure, "strFigure");
    }

    /**
     * Every field but the last gets the true flag, so strFigure ends the value-only line.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.strOpenID, true);
        _ds.displaySimple(this.strTicket, true);
        _ds.displaySimple(this.uExpiry, true);
        _ds.displaySimple(this.strPay, true);
        _ds.displaySimple(this.strUin, true);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.strFigure, false);
    }

}
