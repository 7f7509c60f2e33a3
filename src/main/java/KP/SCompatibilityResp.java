/*
 * A JCE record of two optional lists: SStoryx records at tag 0 and long ids at tag 1. Each list is
 * written only when non-null and read as optional, using one static single-element template list
 * per tag. The display methods print the two lists in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the current story records and the ids not found.
 */
public final class SCompatibilityResp extends JceStruct implements Cloneable
{
    public ArrayList<SStoryx> vecStorys = null;
    public ArrayList<Long> vecNotFount = null;

    public SCompatibilityResp()
    {
    }

    public SCompatibilityResp(ArrayList<SStoryx> vecStorys, ArrayList<Long> vecNotFount)
    {
        this.vecStorys = vecStorys;
        this.vecNotFount = vecNotFount;
    }

    public String className() {
        return "KP.SCompatibilityResp";
    }

    public String fullClassName() {
        return "KP.SCompatibilityResp";
    }

    public ArrayList<SStoryx> getVecStorys() {
        return vecStorys;
    }

    public void setVecStorys(ArrayList<SStoryx> vecStorys) {
        this.vecStorys = vecStorys;
    }

    public ArrayList<Long> getVecNotFount() {
        return vecNotFount;
    }

    public void setVecNotFount(ArrayList<Long> vecNotFount) {
        this.vecNotFount = vecNotFount;
    }

    @Override
    public boolean equals(Object o) {
        // Null gives false, but an object of another class throws ClassCastException at the cast.
        if (o == null)
            return false;
        SCompatibilityResp t = (SCompatibilityResp) o;
        // List equality depends on how SStoryx defines equals, which is outside this class.
        return (
            JceUtil.equals(this.vecStorys, t.vecStorys)
            && JceUtil.equals(this.vecNotFount, t.vecNotFount)
        );
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0 after a stack trace is printed.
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
        // Either list may be null on its own, and each null list simply leaves its tag out.
        if (null != this.vecStorys) {
            _os.write(this.vecStorys, 0);
        }
        if (null != this.vecNotFount) {
            _os.write(this.vecNotFount, 1);
        }
    }

    /**
     * One default SStoryx in this template tells readFrom how to decode the tag 0 elements. The
     * list is static and shared across instances.
     */
    static ArrayList<SStoryx> cache_vecStorys = new ArrayList<SStoryx>();
    static ArrayList<Long> cache_vecNotFount = new ArrayList<Long>();
    static {
        cache_vecStorys.add(new SStoryx());
        // A 0L element marks tag 1 as a list of longs.
        cache_vecNotFount.add(0L);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Both reads are optional, so a message carrying neither tag still decodes.
        this.vecStorys = (ArrayList<SStoryx>) _is.read(cache_vecStorys, 0, false);
        this.vecNotFount = (ArrayList<Long>) _is.read(cache_vecNotFount, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vecStorys, "vecStorys");
        _ds.display(this.vecNotFount, "vecNotFount");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vecStorys, true);
        _ds.displaySimple(this.vecNotFount, false);
    }
}
