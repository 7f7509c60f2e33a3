/*
 * Holds a resource ID with a begin and an end value and encodes them as three required JCE fields.
 * writeTo puts them under tags 0, 1 and 2, and readFrom pulls the same tags back in the same
 * order. The two methods must stay in step with each other and with any peer sharing the schema.
 * display and displaySimple render the same three fields as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Trial period of a resource.
 */
public final class SExperience extends JceStruct implements Cloneable
{
    public long uResID = 0;
    public long uBegin = 0;
    public long uEnd = 0;

    public SExperience()
    {
    }

    public SExperience(long uResID, long uBegin, long uEnd)
    {
        this.uResID = uResID;
        this.uBegin = uBegin;
        this.uEnd = uEnd;
    }

    public String className() {
        return "KP.SExperience";
    }

    public String fullClassName() {
        return "KP.SExperience";
    }

    public long getUResID() {
        return uResID;
    }

    public void setUResID(long uResID) {
        this.uResID = uResID;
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

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SExperience t = (SExperience) o;
        return (
            JceUtil.equals(this.uResID, t.uResID)
            && JceUtil.equals(this.uBegin, t.uBegin)
            && JceUtil.equals(this.uEnd, t.uEnd)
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
        // Each write pairs a value with its tag number, and renumbering a tag breaks decoding by
        // any peer that still expects the old number.
        _os.write(this.uResID, 0);
        _os.write(this.uBegin, 1);
        _os.write(this.uEnd, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The current field value only supplies the type to read. The true flag marks the tag as
        // required, so a stream lacking any of tags 0 to 2 fails to decode.
        this.uResID = _is.read(this.uResID, 0, true);
        this.uBegin = _is.read(this.uBegin, 1, true);
        this.uEnd = _is.read(this.uEnd, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uResID, "uResID");
        _ds.display(this.uBegin, "uBegin");
        _ds.display(this.uEnd, "uEnd");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every value but the last, so separators fall between values and
        // none trails uEnd.
        _ds.displaySimple(this.uResID, true);
        _ds.displaySimple(this.uBegin, true);
        _ds.displaySimple(this.uEnd, false);
    }
}
