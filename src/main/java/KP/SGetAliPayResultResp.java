/*
 * Holds an int result code, eResult, and a long, uBal, at JCE tags 0 and 1. Both are primitives,
 * so writeTo always emits both tags and readFrom requires both. No static templates are needed
 * because each read takes the current field value as its type sample.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the result of an Alipay order and the balance.
 */
public final class SGetAliPayResultResp extends JceStruct implements Cloneable
{
    /**
     * Tag 0. Any int value is carried as given, and no set of allowed codes is checked here.
     */
    public int eResult = 0;
    public long uBal = 0;

    public SGetAliPayResultResp()
    {
    }

    public SGetAliPayResultResp(int eResult, long uBal)
    {
        this.eResult = eResult;
        this.uBal = uBal;
    }

    public String className() {
        return "KP.SGetAliPayResultResp";
    }

    public String fullClassName() {
        return "KP.SGetAliPayResultResp";
    }

    public int getEResult() {
        return eResult;
    }

    public void setEResult(int eResult) {
        this.eResult = eResult;
    }

    public long getUBal() {
        return uBal;
    }

    public void setUBal(long uBal) {
        this.uBal = uBal;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAliPayResultResp t = (SGetAliPayResultResp) o;
        return (
            JceUtil.equals(this.eResult, t.eResult)
            && JceUtil.equals(this.uBal, t.uBal)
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
            // Both fields are primitives, so the shallow copy from Object.clone leaves nothing
            // shared.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Both tags are written unconditionally, so the encoding always holds tags 0 and 1.
        _os.write(this.eResult, 0);
        _os.write(this.uBal, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Both reads are required, so input missing either tag fails to decode.
        this.eResult = _is.read(this.eResult, 0, true);
        this.uBal = _is.read(this.uBal, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eResult, "eResult");
        _ds.display(this.uBal, "uBal");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eResult, true);
        _ds.displaySimple(this.uBal, false);
    }
}
