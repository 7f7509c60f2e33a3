/*
 * Carries a list of SAgePlan structs under optional JCE tag 0 together with a required long
 * timestamp under tag 1. writeTo leaves out a null list, and readFrom tolerates its absence,
 * decoding it against a static one-element list used as a type template. The timestamp is always
 * written and must be present for decoding to succeed.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the age plans.
 */
public final class SGetAgePlansResp extends JceStruct implements Cloneable
{
    /**
     * The list reference is kept as passed to the constructor or setter, not copied.
     */
    public ArrayList<SAgePlan> agePlans = null;
    public long timestamp = 0;

    public SGetAgePlansResp()
    {
    }

    public SGetAgePlansResp(ArrayList<SAgePlan> agePlans, long timestamp)
    {
        this.agePlans = agePlans;
        this.timestamp = timestamp;
    }

    public String className() {
        return "KP.SGetAgePlansResp";
    }

    public String fullClassName() {
        return "KP.SGetAgePlansResp";
    }

    public ArrayList<SAgePlan> getAgePlans() {
        return agePlans;
    }

    public void setAgePlans(ArrayList<SAgePlan> agePlans) {
        this.agePlans = agePlans;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAgePlansResp t = (SGetAgePlansResp) o;
        return (
            JceUtil.equals(this.agePlans, t.agePlans)
            && JceUtil.equals(this.timestamp, t.timestamp)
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
        if (null != this.agePlans) {
            _os.write(this.agePlans, 0);
        }
        // The timestamp follows the list whether or not the list was written, keeping tag 1
        // present for the required read.
        _os.write(this.timestamp, 1);
    }

    /**
     * The template holds one default SAgePlan so the reader knows the element type, since an empty
     * list would carry none.
     */
    static ArrayList<SAgePlan> cache_agePlans = new ArrayList<SAgePlan>();
    static {
        cache_agePlans.add(new SAgePlan());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The cast of the generic read result is unchecked, and tag 0 is read before tag 1 to
        // match writeTo.
        this.agePlans = (ArrayList<SAgePlan>) _is.read(cache_agePlans, 0, false);
        this.timestamp = _is.read(this.timestamp, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.agePlans, "agePlans");
        _ds.display(this.timestamp, "timestamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The separator flag is true after the list and false after timestamp, the last value.
        _ds.displaySimple(this.agePlans, true);
        _ds.displaySimple(this.timestamp, false);
    }
}
