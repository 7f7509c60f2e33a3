/*
 * Carries an age id and an SComm block as a JCE request struct under tags 0 and 1. writeTo always
 * emits ageId but emits comm only when it is non-null. readFrom mirrors this by reading tag 0 as
 * required and tag 1 as optional, so the two methods must keep the same tag numbers. For example,
 * ageId 5 with a null comm writes only tag 0, and reading that stream back still succeeds.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the categories of an age.
 */
public final class SGetCategorysReq extends JceStruct implements Cloneable
{
    /**
     * A primitive long, so it is always written and has no null state.
     */
    public long ageId = 0;
    public SComm comm = null;

    public SGetCategorysReq()
    {
    }

    public SGetCategorysReq(long ageId, SComm comm)
    {
        this.ageId = ageId;
        this.comm = comm;
    }

    public String className() {
        return "KP.SGetCategorysReq";
    }

    public String fullClassName() {
        return "KP.SGetCategorysReq";
    }

    public long getAgeId() {
        return ageId;
    }

    public void setAgeId(long ageId) {
        this.ageId = ageId;
    }

    public SComm getComm() {
        return comm;
    }

    public void setComm(SComm comm) {
        this.comm = comm;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCategorysReq t = (SGetCategorysReq) o;
        // Both fields must match, and each pair is compared through JceUtil.equals.
        return (
            JceUtil.equals(this.ageId, t.ageId)
            && JceUtil.equals(this.comm, t.comm)
        );
    }

    @Override
    public int hashCode() {
        // Each instance returns 0 after printing the stack trace of an exception it throws and
        // catches itself.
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
            // The copy is shallow, so a clone shares the same comm object.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ageId, 0);
        if (null != this.comm) {
            _os.write(this.comm, 1);
        }
    }

    /**
     * Static template that tells readFrom which struct type to decode at tag 1. It is shared by
     * all instances.
     */
    static SComm cache_comm = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        // The required flag is set, so a stream without tag 0 fails to decode. The current ageId
        // is passed only as the value for the type.
        this.ageId = _is.read(this.ageId, 0, true);
        this.comm = (SComm) _is.read(cache_comm, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ageId, "ageId");
        _ds.display(this.comm, "comm");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // True adds a separator after ageId, and the last field passes false.
        _ds.displaySimple(this.ageId, true);
        _ds.displaySimple(this.comm, false);
    }
}
