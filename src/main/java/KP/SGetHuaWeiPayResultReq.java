/*
 * Holds a request made of an SCommWealth block and an order ID string, and converts it to and from
 * the Jce tagged binary format. writeTo puts sComm at tag 0 and sOrderID at tag 1. readFrom reads
 * both back under the same tags as required fields, so the two methods must keep the same tag
 * numbers. display and displaySimple print the same two fields as text for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetHuaWeiPayResultReq extends JceStruct
        implements Cloneable {
    /**
     * Static and shared by all instances. readFrom passes it to the stream only as a template that
     * says which struct type sits at tag 0.
     */
    static SCommWealth cache_sComm = new SCommWealth();
    public SCommWealth sComm = null;
    public String sOrderID = "";

    public String className() {
        return "KP.SGetHuaWeiPayResultReq";
    }

    public String fullClassName() {
        return "KP.SGetHuaWeiPayResultReq";
    }

    public SGetHuaWeiPayResultReq() {
    }

    public SGetHuaWeiPayResultReq(SCommWealth sComm, String sOrderID) {
        this.sComm = sComm;
        this.sOrderID = sOrderID;
    }

    public SCommWealth getSComm() {
        return this.sComm;
    }

    public void setSComm(SCommWealth sComm) {
        this.sComm = sComm;
    }

    public String getSOrderID() {
        return this.sOrderID;
    }

    public void setSOrderID(String sOrderID) {
        this.sOrderID = sOrderID;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetHuaWeiPayResultReq other = (SGetHuaWeiPayResultReq) obj;
        return (JceUtil.equals(this.sComm, other.sComm)) && (JceUtil.equals(this.sOrderID, other.sOrderID));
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

    /**
     * Object.clone makes a shallow copy, so the clone and the original share one sComm object, and
     * a change made through one is seen by the other.
     */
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
        out.write(this.sComm, 0);
        out.write(this.sOrderID, 1);
    }

    public void readFrom(JceInputStream in) {
        this.sComm = ((SCommWealth) in.read(cache_sComm, 0, true));
        this.sOrderID = in.readString(1, true);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.sComm, "sComm");
        displayer.display(this.sOrderID, "sOrderID");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.displaySimple(this.sComm, true);
        // The true flag on sComm asks for a separator after it, and the last field passes false so
        // no separator trails the output.
        displayer.displaySimple(this.sOrderID, false);
    }
}
