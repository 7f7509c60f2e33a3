/*
 * Carries a list of SCourse records plus two longs, uStamp and uTotal, as a JCE response struct
 * under tags 0, 1 and 2. The list is optional: writeTo skips it when it is null and readFrom reads
 * it without the required flag. Both longs are always written and must be present when decoding.
 * Nothing in this class ties uTotal to the list's size, so the two values are set and read
 * independently. The static cache_list gives the decoder the element type.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the courses of a home module.
 */
public final class SGetCoursesRsp extends JceStruct implements Cloneable
{
    /**
     * Null until it is set or decoded. A null list omits tag 0.
     */
    public ArrayList<SCourse> list = null;
    public long uStamp = 0;
    /**
     * Stored as given. It is not derived from list.size().
     */
    public long uTotal = 0;

    public SGetCoursesRsp()
    {
    }

    public SGetCoursesRsp(ArrayList<SCourse> list, long uStamp, long uTotal)
    {
        this.list = list;
        this.uStamp = uStamp;
        this.uTotal = uTotal;
    }

    public String className() {
        return "KP.SGetCoursesRsp";
    }

    public String fullClassName() {
        return "KP.SGetCoursesRsp";
    }

    public ArrayList<SCourse> getList() {
        return list;
    }

    public void setList(ArrayList<SCourse> list) {
        this.list = list;
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    public long getUTotal() {
        return uTotal;
    }

    public void setUTotal(long uTotal) {
        this.uTotal = uTotal;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCoursesRsp t = (SGetCoursesRsp) o;
        // All three fields must match, compared in tag order.
        return (
            JceUtil.equals(this.list, t.list)
            && JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.uTotal, t.uTotal)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Every instance hashes to 0. The exception is thrown only so its stack trace prints.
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
            // The shallow copy shares the SCourse list with the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.list) {
            // Guarded so that a response with no list encodes only tags 1 and 2.
            _os.write(this.list, 0);
        }
        _os.write(this.uStamp, 1);
        _os.write(this.uTotal, 2);
    }

    static ArrayList<SCourse> cache_list = new ArrayList<SCourse>();
    static {
        // One default SCourse acts as the element template for decoding list entries. The list is
        // static and shared.
        cache_list.add(new SCourse());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.list = (ArrayList<SCourse>) _is.read(cache_list, 0, false);
        // Both longs are read with the required flag, so a stream lacking tag 1 or tag 2 fails to
        // decode.
        this.uStamp = _is.read(this.uStamp, 1, true);
        this.uTotal = _is.read(this.uTotal, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.list, "list");
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.uTotal, "uTotal");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.list, true);
        // Separators follow list and uStamp, and uTotal, as the last field, passes false.
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.uTotal, false);
    }
}
