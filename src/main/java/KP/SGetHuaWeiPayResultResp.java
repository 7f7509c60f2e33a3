/*
 * Holds a reply with an integer result code and a long balance, and converts it to and from the
 * Jce tagged binary format, with eResult at tag 0 and uBal at tag 1. Both fields are primitives,
 * so a new instance starts at 0 and 0L rather than null, and clone copies them by value. display
 * and displaySimple print the same two fields as text for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetHuaWeiPayResultResp extends JceStruct
        implements Cloneable {
    static int cache_eResult = 0;
    public int eResult = 0;
    public long uBal = 0L;

    public String className() {
        return "KP.SGetHuaWeiPayResultResp";
    }

    public String fullClassName() {
        return "KP.SGetHuaWeiPayResultResp";
    }

    public SGetHuaWeiPayResultResp() {
    }

    public SGetHuaWeiPayResultResp(int eResult, long uBal) {
        this.eResult = eResult;
        this.uBal = uBal;
    }

    public int getEResult() {
        return this.eResult;
    }

    public void setEResult(int eResult) {
        this.eResult = eResult;
    }

    public long getUBal() {
        return this.uBal;
    }

    public void setUBal(long uBal) {
        this.uBal = uBal;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetHuaWeiPayResultResp other = (SGetHuaWeiPayResultResp) obj;
        return (JceUtil.equals(this.eResult, other.eResult)) && (JceUtil.equals(this.uBal, other.uBal));
    }

    public int hashCode() {
        // No key fields are defined, so every instance hashes to 0.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return copy;
    }

    public void writeTo(JceOutputStream out) {
        out.write(this.eResult, 0);
        out.write(this.uBal, 1);
    }

    public void readFrom(JceInputStream in) {
        // The current field value is passed as the fallback value for the read. The true flag
        // marks each tag as required, and the tags must match those used in writeTo.
        this.eResult = in.read(this.eResult, 0, true);
        this.uBal = in.read(this.uBal, 1, true);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.eResult, "eResult");
        displayer.display(this.uBal, "uBal");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        // Only the first field passes true for a separator, so no separator trails uBal.
        displayer.displaySimple(this.eResult, true);
        displayer.displaySimple(this.uBal, false);
    }
}
