/*
 * Holds a request with an SComm1 block and a long uID, encoded in the Jce tagged binary format
 * with sComm at tag 0 and uID at tag 1. readFrom reads both tags as required, under the same
 * numbers writeTo uses. uID is a primitive and starts at 0, while sComm starts as null. display
 * and displaySimple print the two fields as text for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetIndexRedPraiseReq extends JceStruct
        implements Cloneable {
    /**
     * Static and shared by all instances. readFrom passes it to the stream only as a template that
     * names the struct type at tag 0.
     */
    static SComm1 cache_sComm = new SComm1();
    public SComm1 sComm = null;
    public long uID = 0L;

    public String className() {
        return "KP.SGetIndexRedPraiseReq";
    }

    public String fullClassName() {
        return "KP.SGetIndexRedPraiseReq";
    }

    public SGetIndexRedPraiseReq() {
    }

    public SGetIndexRedPraiseReq(SComm1 sComm, long uID) {
        this.sComm = sComm;
        this.uID = uID;
    }

    public SComm1 getSComm() {
        return this.sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public long getUID() {
        return this.uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetIndexRedPraiseReq other = (SGetIndexRedPraiseReq) obj;
        return (JceUtil.equals(this.sComm, other.sComm)) && (JceUtil.equals(this.uID, other.uID));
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
     * Object.clone makes a shallow copy, so the clone and the original share one sComm object,
     * while uID is copied by value.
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
        out.write(this.uID, 1);
    }

    public void readFrom(JceInputStream in) {
        this.sComm = ((SComm1) in.read(cache_sComm, 0, true));
        // The current uID is passed as the fallback value. The true flag marks tag 1 as required,
        // matching what writeTo always emits.
        this.uID = in.read(this.uID, 1, true);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.sComm, "sComm");
        displayer.display(this.uID, "uID");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        // Only sComm passes true for a separator, so the output ends with uID and no trailing
        // separator.
        displayer.displaySimple(this.sComm, true);
        displayer.displaySimple(this.uID, false);
    }
}
