/*
 * Encodes a followers page request as three numeric JCE fields, iToUid, lLastID and iCount, under
 * tags 0, 1 and 2. Every field is written unconditionally and read back as required, so the struct
 * has no null handling and no static templates. A stream missing any of the three tags fails to
 * decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for a page of the followers of an anchor.
 */
public final class SGetFollowersReq extends JceStruct implements Cloneable
{
    public long iToUid = 0;
    public long lLastID = 0;
    /**
     * iCount is an int, unlike the two long fields; changing its Java type changes which read and
     * write overloads are chosen for tag 2.
     */
    public int iCount = 0;

    public SGetFollowersReq()
    {
    }

    /**
     * Arguments follow tag order 0, 1, 2, matching writeTo.
     */
    public SGetFollowersReq(long iToUid, long lLastID, int iCount)
    {
        this.iToUid = iToUid;
        this.lLastID = lLastID;
        this.iCount = iCount;
    }

    public String className() {
        return "KP.SGetFollowersReq";
    }

    public String fullClassName() {
        return "KP.SGetFollowersReq";
    }

    public long getIToUid() {
        return iToUid;
    }

    public void setIToUid(long iToUid) {
        this.iToUid = iToUid;
    }

    public long getLLastID() {
        return lLastID;
    }

    public void setLLastID(long lLastID) {
        this.lLastID = lLastID;
    }

    public int getICount() {
        return iCount;
    }

    public void setICount(int iCount) {
        this.iCount = iCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetFollowersReq t = (SGetFollowersReq) o;
        return (
            JceUtil.equals(this.iToUid, t.iToUid)
            && JceUtil.equals(this.lLastID, t.lLastID)
            && JceUtil.equals(this.iCount, t.iCount)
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
        _os.write(this.iToUid, 0);
        _os.write(this.lLastID, 1);
        _os.write(this.iCount, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes the current field as the fallback for an absent tag, but because the
        // required flag is set, a missing tag fails instead of using that fallback.
        this.iToUid = _is.read(this.iToUid, 0, true);
        this.lLastID = _is.read(this.lLastID, 1, true);
        this.iCount = _is.read(this.iCount, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iToUid, "iToUid");
        _ds.display(this.lLastID, "lLastID");
        _ds.display(this.iCount, "iCount");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true after the first two values and false after iCount, the last.
        _ds.displaySimple(this.iToUid, true);
        _ds.displaySimple(this.lLastID, true);
        _ds.displaySimple(this.iCount, false);
    }
}
