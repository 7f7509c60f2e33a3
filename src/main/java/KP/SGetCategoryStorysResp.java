/*
 * Holds a list of SStoryx records as a JCE struct, so it can be encoded, decoded and printed.
 * writeTo puts the list under tag 0 and readFrom takes it back from the same tag. display and
 * displaySimple render it as text. The list is optional on the wire: a null list is left out and
 * the reader accepts its absence. The static cache_vecStorys is shared by all instances and serves
 * only as the type template for decoding.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the stories of a category.
 */
public final class SGetCategoryStorysResp extends JceStruct implements Cloneable
{
    /**
     * Stays null until it is set or decoded, and writeTo skips it while it is null.
     */
    public ArrayList<SStoryx> vecStorys = null;

    public SGetCategoryStorysResp()
    {
    }

    public SGetCategoryStorysResp(ArrayList<SStoryx> vecStorys)
    {
        this.vecStorys = vecStorys;
    }

    public String className() {
        return "KP.SGetCategoryStorysResp";
    }

    public String fullClassName() {
        return "KP.SGetCategoryStorysResp";
    }

    public ArrayList<SStoryx> getVecStorys() {
        return vecStorys;
    }

    public void setVecStorys(ArrayList<SStoryx> vecStorys) {
        this.vecStorys = vecStorys;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // The story list is the only field, so equality rests on it alone.
        SGetCategoryStorysResp t = (SGetCategoryStorysResp) o;
        return (
            JceUtil.equals(this.vecStorys, t.vecStorys)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Every instance hashes to 0. The exception is thrown and caught here only so that its
            // stack trace is printed.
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
            // Object.clone copies fields shallowly, so the clone and the original share one list.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.vecStorys) {
            _os.write(this.vecStorys, 0);
        }
    }

    static ArrayList<SStoryx> cache_vecStorys = new ArrayList<SStoryx>();
    static {
        // The single default element tells the reader what type each list entry has. The list is
        // static and shared, so it must not be changed.
        cache_vecStorys.add(new SStoryx());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Read with the required flag off, matching writeTo, which may omit tag 0.
        this.vecStorys = (ArrayList<SStoryx>) _is.read(cache_vecStorys, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vecStorys, "vecStorys");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // False because this is the last and only field, so no separator follows it.
        _ds.displaySimple(this.vecStorys, false);
    }
}
