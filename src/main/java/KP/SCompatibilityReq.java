/*
 * A one-field JCE record holding a list of long story ids at tag 0. writeTo omits the list when it
 * is null, and readFrom reads it as optional, using the static cache_vecStoryID list as the
 * element-type template.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request for the current records of stories by id.
 */
public final class SCompatibilityReq extends JceStruct implements Cloneable
{
    public ArrayList<Long> vecStoryID = null;

    public SCompatibilityReq()
    {
    }

    public SCompatibilityReq(ArrayList<Long> vecStoryID)
    {
        this.vecStoryID = vecStoryID;
    }

    public String className() {
        return "KP.SCompatibilityReq";
    }

    public String fullClassName() {
        return "KP.SCompatibilityReq";
    }

    public ArrayList<Long> getVecStoryID() {
        return vecStoryID;
    }

    public void setVecStoryID(ArrayList<Long> vecStoryID) {
        this.vecStoryID = vecStoryID;
    }

    @Override
    public boolean equals(Object o) {
        // Null gives false, but an object of another class throws ClassCastException at the cast.
        if (o == null)
            return false;
        SCompatibilityReq t = (SCompatibilityReq) o;
        return (
            JceUtil.equals(this.vecStoryID, t.vecStoryID)
        );
    }

    @Override
    public int hashCode() {
        // Always returns 0 after printing a stack trace, so equal requests share a hash.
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
        // An empty list passes this check and is written with no elements. Only null leaves tag 0
        // out.
        if (null != this.vecStoryID) {
            _os.write(this.vecStoryID, 0);
        }
    }

    /**
     * Its single 0L element tells the stream to decode tag 0 as a list of longs. The list is
     * static and shared, so it has to stay unchanged.
     */
    static ArrayList<Long> cache_vecStoryID = new ArrayList<Long>();
    static {
        cache_vecStoryID.add(0L);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The read is optional, so a message without tag 0 still decodes. The cast is unchecked
        // and trusts the template.
        this.vecStoryID = (ArrayList<Long>) _is.read(cache_vecStoryID, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vecStoryID, "vecStoryID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vecStoryID, false);
    }
}
