/*
 * Carries one course-listen record, a long uID and a long uCount, and converts it to and from the
 * JCE tagged binary form. writeTo and readFrom use the same tag numbers, and display and
 * displaySimple turn the two fields into text. A record made with the no-argument constructor
 * starts with uCount at 1. readFrom overwrites both fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 匀速试听
 */
public final class SListenCourse extends JceStruct implements Cloneable {
    /**
     * UID
     */
    public long uID = 0L;
    /**
     * 迭代值
     */
    public long uCount = 1L;

    public String className() {
        return "KP.SListenCourse";
    }

    public String fullClassName() {
        return "KP.SListenCourse";
    }

    public SListenCourse() {
		
    }

    public SListenCourse(long uID, long uCount) {
        this.uID = uID;
        this.uCount = uCount;
    }

    public long getUID() {
        return this.uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public long getUCount() {
        return this.uCount;
    }

    public void setUCount(long uCount) {
        this.uCount = uCount;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        SListenCourse t = (SListenCourse) o;
        return (JceUtil.equals(this.uID, t.uID))
                && (JceUtil.equals(this.uCount, t.uCount));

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
     * The tag numbers are the wire layout. uID goes under tag 0 and uCount under tag 1, and
     * readFrom and any peer decoder expect exactly these tags, so renumbering them breaks decoding
     * of stored or remote data.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uID, 0);
        _os.write(this.uCount, 1);
    }

    /**
     * The current field value is passed only so the stream knows a long is wanted. Both tags are
     * marked required, so after a successful read each field holds the value from the wire, never
     * the constructor default.
     */
    public void readFrom(JceInputStream _is) {
        this.uID = _is.read(this.uID, 0, true);
        this.uCount = _is.read(this.uCount, 1, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.uCount, "uCount");
    }

    /**
     * Prints the values without names, in tag order. The flag is true for every field but the
     * last, which marks where the field run ends.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.uCount, false);
    }

}
