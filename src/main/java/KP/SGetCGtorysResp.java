/*
 * Carries a long stamp and a list of MaSStory structs as a JCE message, with uStamp at tag 0 and
 * vecStorys at tag 1. The stamp is always written and is read as required. The list is written
 * only when non-null and is read as optional, using a static one-element list as the type sample.
 * equals compares both fields, and display and displaySimple print them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the stories of a story machine guide.
 */
public final class SGetCGtorysResp extends JceStruct implements Cloneable
{
    /**
     * This class only carries the value at tag 0 and gives it no meaning of its own.
     */
    public long uStamp = 0;
    /**
     * Null until it is set or decoded, and left out of the encoding while null.
     */
    public ArrayList<MaSStory> vecStorys = null;

    public SGetCGtorysResp()
    {
    }

    public SGetCGtorysResp(long uStamp, ArrayList<MaSStory> vecStorys)
    {
        this.uStamp = uStamp;
        this.vecStorys = vecStorys;
    }

    public String className() {
        return "KP.SGetCGtorysResp";
    }

    public String fullClassName() {
        return "KP.SGetCGtorysResp";
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    public ArrayList<MaSStory> getVecStorys() {
        return vecStorys;
    }

    public void setVecStorys(ArrayList<MaSStory> vecStorys) {
        this.vecStorys = vecStorys;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCGtorysResp t = (SGetCGtorysResp) o;
        return (
            JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.vecStorys, t.vecStorys)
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
        // Tag 0 comes first and has no null check, so the stamp is present in every encoding this
        // method makes.
        _os.write(this.uStamp, 0);
        if (null != this.vecStorys) {
            _os.write(this.vecStorys, 1);
        }
    }

    /**
     * Needed because the element type is erased at runtime. The reader takes the type from the
     * element added below.
     */
    static ArrayList<MaSStory> cache_vecStorys = new ArrayList<MaSStory>();
    static {
        cache_vecStorys.add(new MaSStory());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.uStamp = _is.read(this.uStamp, 0, true);
        // Reading follows the write order, tag 0 then tag 1. The cast is unchecked because read
        // returns Object.
        this.vecStorys = (ArrayList<MaSStory>) _is.read(cache_vecStorys, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.vecStorys, "vecStorys");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.vecStorys, false);
    }
}
