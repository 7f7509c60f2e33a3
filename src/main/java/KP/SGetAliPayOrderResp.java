/*
 * Holds three strings, sOrderID, sSign and sUrl, at JCE tags 0, 1 and 2, all optional. Each field
 * starts as an empty string. writeTo skips only null fields, so an empty string is still sent
 * while null leaves its tag out. readFrom assigns each field the result of readString for its tag,
 * so the initial values do not survive a decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with a new Alipay order.
 */
public final class SGetAliPayOrderResp extends JceStruct implements Cloneable
{
    /**
     * Tag 0. It defaults to an empty string, which is written, unlike null.
     */
    public String sOrderID = "";
    public String sSign = "";
    public String sUrl = "";

    public SGetAliPayOrderResp()
    {
    }

    public SGetAliPayOrderResp(String sOrderID, String sSign, String sUrl)
    {
        this.sOrderID = sOrderID;
        this.sSign = sSign;
        this.sUrl = sUrl;
    }

    public String className() {
        return "KP.SGetAliPayOrderResp";
    }

    public String fullClassName() {
        return "KP.SGetAliPayOrderResp";
    }

    public String getSOrderID() {
        return sOrderID;
    }

    public void setSOrderID(String sOrderID) {
        this.sOrderID = sOrderID;
    }

    public String getSSign() {
        return sSign;
    }

    public void setSSign(String sSign) {
        this.sSign = sSign;
    }

    public String getSUrl() {
        return sUrl;
    }

    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAliPayOrderResp t = (SGetAliPayOrderResp) o;
        return (
            JceUtil.equals(this.sOrderID, t.sOrderID)
            && JceUtil.equals(this.sSign, t.sSign)
            && JceUtil.equals(this.sUrl, t.sUrl)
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
            // Strings are immutable, so the shallow copy made by Object.clone fully separates the
            // clone's fields from the original's.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each string is null-checked separately, so any of the three tags can be absent from the
        // output.
        if (null != this.sOrderID) {
            _os.write(this.sOrderID, 0);
        }
        if (null != this.sSign) {
            _os.write(this.sSign, 1);
        }
        if (null != this.sUrl) {
            _os.write(this.sUrl, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Strings need no type template, so no static cache exists here. All three reads are
        // optional, and each replaces the field whether or not its tag was present.
        this.sOrderID = _is.readString(0, false);
        this.sSign = _is.readString(1, false);
        this.sUrl = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sOrderID, "sOrderID");
        _ds.display(this.sSign, "sSign");
        _ds.display(this.sUrl, "sUrl");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sOrderID, true);
        _ds.displaySimple(this.sSign, true);
        // The true flag is passed for every field except the last.
        _ds.displaySimple(this.sUrl, false);
    }
}
