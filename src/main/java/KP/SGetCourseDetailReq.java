/*
 * Carries an SComm block and a course id as a JCE request struct, with the optional struct first.
 * sComm sits at tag 0 and is written only when it is non-null. uCourseID sits at tag 1 and is
 * always written and required on read. For example, an instance with course id 7 and no sComm
 * encodes only tag 1, and readFrom still accepts it because tag 0 is optional.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the detail of a course.
 */
public final class SGetCourseDetailReq extends JceStruct implements Cloneable
{
    /**
     * Null by default. While it is null, tag 0 is left out.
     */
    public SComm sComm = null;
    /**
     * Always encoded at tag 1, because a long has no null state.
     */
    public long uCourseID = 0;

    public SGetCourseDetailReq()
    {
    }

    public SGetCourseDetailReq(SComm sComm, long uCourseID)
    {
        this.sComm = sComm;
        this.uCourseID = uCourseID;
    }

    public String className() {
        return "KP.SGetCourseDetailReq";
    }

    public String fullClassName() {
        return "KP.SGetCourseDetailReq";
    }

    public SComm getSComm() {
        return sComm;
    }

    public void setSComm(SComm sComm) {
        this.sComm = sComm;
    }

    public long getUCourseID() {
        return uCourseID;
    }

    public void setUCourseID(long uCourseID) {
        this.uCourseID = uCourseID;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCourseDetailReq t = (SGetCourseDetailReq) o;
        // Equality needs both the SComm block and the course id to match.
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.uCourseID, t.uCourseID)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Returns 0 for all instances after printing the stack trace of a self-thrown
            // exception.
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
            // Shallow: the clone and the original share one sComm object.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        _os.write(this.uCourseID, 1);
    }

    /**
     * Shared static template telling the reader which struct type to decode at tag 0.
     */
    static SComm cache_sComm = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        // The order of reads follows ascending tag numbers, as in writeTo.
        this.sComm = (SComm) _is.read(cache_sComm, 0, false);
        // The required flag is set, so a missing tag 1 fails the decode.
        this.uCourseID = _is.read(this.uCourseID, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.uCourseID, "uCourseID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // True adds a separator after sComm, and the final field passes false.
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.uCourseID, false);
    }
}
