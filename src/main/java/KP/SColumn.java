/*
 * Holds a five-field record of an id, a name, two long bounds and an SPFile picture, encoded under
 * JCE tags 0 to 4 in declaration order. The three numeric fields are always written and required
 * when read, while the name and the SPFile are written only if non-null and read as optional.
 * equals compares all five fields. No ordering between uBegin and uEnd is enforced by this class.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One programme of a live radio schedule.
 */
public final class SColumn extends JceStruct implements Cloneable
{
    public long uID = 0;
    public String strName = "";
    /**
     * Tag 2, with uEnd at tag 3; both are plain longs whose unit this class does not fix.
     */
    public long uBegin = 0;
    public long uEnd = 0;
    /**
     * Null by default, which keeps tag 4 out of the encoding.
     */
    public SPFile sPic = null;

    public SColumn()
    {
    }

    public SColumn(long uID, String strName, long uBegin, long uEnd, SPFile sPic)
    {
        this.uID = uID;
        this.strName = strName;
        this.uBegin = uBegin;
        this.uEnd = uEnd;
        this.sPic = sPic;
    }

    public String className() {
        return "KP.SColumn";
    }

    public String fullClassName() {
        return "KP.SColumn";
    }

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public long getUBegin() {
        return uBegin;
    }

    public void setUBegin(long uBegin) {
        this.uBegin = uBegin;
    }

    public long getUEnd() {
        return uEnd;
    }

    public void setUEnd(long uEnd) {
        this.uEnd = uEnd;
    }

    public SPFile getSPic() {
        return sPic;
    }

    public void setSPic(SPFile sPic) {
        this.sPic = sPic;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SColumn t = (SColumn) o;
        return (
            JceUtil.equals(this.uID, t.uID)
            && JceUtil.equals(this.strName, t.strName)
            && JceUtil.equals(this.uBegin, t.uBegin)
            && JceUtil.equals(this.uEnd, t.uEnd)
            && JceUtil.equals(this.sPic, t.sPic)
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
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uID, 0);
        if (null != this.strName) {
            _os.write(this.strName, 1);
        }
        // Both bounds go out even when zero, so 0 is indistinguishable from an unset bound on the
        // receiving side.
        _os.write(this.uBegin, 2);
        _os.write(this.uEnd, 3);
        if (null != this.sPic) {
            _os.write(this.sPic, 4);
        }
    }

    /**
     * Static template telling the decoder that tag 4 holds an SPFile.
     */
    static SPFile cache_sPic = new SPFile();

    @Override
    public void readFrom(JceInputStream _is) {
        // Required reads throw from the stream when their tag is absent; fields read earlier keep
        // their new values.
        this.uID = _is.read(this.uID, 0, true);
        // Optional: an absent tag 1 yields null here rather than the empty default.
        this.strName = _is.readString(1, false);
        this.uBegin = _is.read(this.uBegin, 2, true);
        this.uEnd = _is.read(this.uEnd, 3, true);
        // Optional: an absent tag 4 leaves sPic null.
        this.sPic = (SPFile) _is.read(cache_sPic, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.strName, "strName");
        _ds.display(this.uBegin, "uBegin");
        _ds.display(this.uEnd, "uEnd");
        // sPic is printed through its own display logic, nested one level deeper.
        _ds.display(this.sPic, "sPic");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.uBegin, true);
        _ds.displaySimple(this.uEnd, true);
        // false marks sPic as the last value, so no separator follows it.
        _ds.displaySimple(this.sPic, false);
    }
}
