/*
 * Holds one record of nine fields and converts it to and from the JCE tagged binary format.
 * writeTo emits each field under a fixed tag from 0 to 8, and readFrom decodes the same tags back
 * into the fields. display and displaySimple render the fields as text for logging. The tag
 * numbers are the wire contract, so writeTo and readFrom must keep them paired, and any peer
 * reading this struct must use the same numbers. Only uID on tag 0 is required on decode; every
 * other tag may be missing.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRedSubActive extends JceStruct implements Cloneable {
    /**
     * Each field starts at 0 or the empty string, and readFrom keeps these starting values for any
     * optional numeric tag that is missing from the stream.
     */
    public long uID = 0;
    public String sName = "";
    public String sBeforeUrl = "";
    public String sAfterUrl = "";
    public long uFinished = 0;
    public long uPraise = 0;
    public String sInfo = "";
    public long uCtime = 0;
    public long uUtime = 0;

    public String className() {
        return "KP.SRedSubActive";
    }

    public String fullClassName() {
        return "KP.SRedSubActive";
    }

    public SRedSubActive() {
    }

    public SRedSubActive(long uID, String sName, String sBeforeUrl, String sAfterUrl, long uFinished, long uPraise, String sInfo, long uCtime, long uUtime) {
        this.uID = uID;
        this.sName = sName;
        this.sBeforeUrl = sBeforeUrl;
        this.sAfterUrl = sAfterUrl;
        this.uFinished = uFinished;
        this.uPraise = uPraise;
        this.sInfo = sInfo;
        this.uCtime = uCtime;
        this.uUtime = uUtime;
    }

    public long getUID() {
        return this.uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public String getSName() {
        return this.sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public String getSBeforeUrl() {
        return this.sBeforeUrl;
    }

    public void setSBeforeUrl(String sBeforeUrl) {
        this.sBeforeUrl = sBeforeUrl;
    }

    public String getSAfterUrl() {
        return this.sAfterUrl;
    }

    public void setSAfterUrl(String sAfterUrl) {
        this.sAfterUrl = sAfterUrl;
    }

    public long getUFinished() {
        return this.uFinished;
    }

    public void setUFinished(long uFinished) {
        this.uFinished = uFinished;
    }

    public long getUPraise() {
        return this.uPraise;
    }

    public void setUPraise(long uPraise) {
        this.uPraise = uPraise;
    }

    public String getSInfo() {
        return this.sInfo;
    }

    public void setSInfo(String sInfo) {
        this.sInfo = sInfo;
    }

    public long getUCtime() {
        return this.uCtime;
    }

    public void setUCtime(long uCtime) {
        this.uCtime = uCtime;
    }

    public long getUUtime() {
        return this.uUtime;
    }

    public void setUUtime(long uUtime) {
        this.uUtime = uUtime;
    }

    /**
     * Compares all nine fields pairwise through JceUtil.equals, and the short-circuit || stops at
     * the first mismatch; a null argument gives false before any field is touched.
     */
    public boolean equals(Object o) {
        boolean bRet = true;
        if (o == null) {
            return false;
        }
        SRedSubActive t = (SRedSubActive) o;
        if (!JceUtil.equals(this.uID, t.uID) || !JceUtil.equals(this.sName, t.sName) || !JceUtil.equals(this.sBeforeUrl, t.sBeforeUrl) || !JceUtil.equals(this.sAfterUrl, t.sAfterUrl) || !JceUtil.equals(this.uFinished, t.uFinished) || !JceUtil.equals(this.uPraise, t.uPraise) || !JceUtil.equals(this.sInfo, t.sInfo) || !JceUtil.equals(this.uCtime, t.uCtime) || !JceUtil.equals(this.uUtime, t.uUtime)) {
            bRet = false;
        }
        return bRet;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone makes a shallow copy, and since every field here is a primitive or an immutable
     * String, the copy shares no mutable state with the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    /**
     * Null strings are skipped rather than written, so their tags are simply absent from the
     * output, while the numeric fields on tags 0, 4, 5, 7 and 8 are always written.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uID, 0);
        if (this.sName != null) {
            _os.write(this.sName, 1);
        }
        if (this.sBeforeUrl != null) {
            _os.write(this.sBeforeUrl, 2);
        }
        if (this.sAfterUrl != null) {
            _os.write(this.sAfterUrl, 3);
        }
        _os.write(this.uFinished, 4);
        _os.write(this.uPraise, 5);
        if (this.sInfo != null) {
            _os.write(this.sInfo, 6);
        }
        _os.write(this.uCtime, 7);
        _os.write(this.uUtime, 8);
    }

    /**
     * Each numeric read passes in the current field value, which is returned unchanged when that
     * optional tag is absent; for example, decoding a stream that holds only tag 0 into a new
     * object leaves uFinished, uPraise, uCtime and uUtime at 0.
     */
    public void readFrom(JceInputStream _is) {
        this.uID = _is.read(this.uID, 0, true);
        this.sName = _is.readString(1, false);
        this.sBeforeUrl = _is.readString(2, false);
        this.sAfterUrl = _is.readString(3, false);
        this.uFinished = _is.read(this.uFinished, 4, false);
        this.uPraise = _is.read(this.uPraise, 5, false);
        this.sInfo = _is.readString(6, false);
        this.uCtime = _is.read(this.uCtime, 7, false);
        this.uUtime = _is.read(this.uUtime, 8, false);
    }

    /**
     * Appends every field with its name at indentation level _level, in the same order as the
     * tags.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.sName, "sName");
        _ds.display(this.sBeforeUrl, "sBeforeUrl");
        _ds.display(this.sAfterUrl, "sAfterUrl");
        _ds.display(this.uFinished, "uFinished");
        _ds.display(this.uPraise, "uPraise");
        _ds.display(this.sInfo, "sInfo");
        _ds.display(this.uCtime, "uCtime");
        _ds.display(this.uUtime, "uUtime");
    }

    /**
     * Appends the bare values in tag order; the flag asks for a separator after a value, so only
     * the last field, uUtime, passes false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.sName, true);
        _ds.displaySimple(this.sBeforeUrl, true);
        _ds.displaySimple(this.sAfterUrl, true);
        _ds.displaySimple(this.uFinished, true);
        _ds.displaySimple(this.uPraise, true);
        _ds.displaySimple(this.sInfo, true);
        _ds.displaySimple(this.uCtime, true);
        _ds.displaySimple(this.uUtime, false);
    }
}
