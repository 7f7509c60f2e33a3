/*
 * A JCE record pairing an optional SComm1 struct at tag 0 with a required long iToUid at tag 1.
 * writeTo drops tag 0 when sComm is null. readFrom decodes tag 0 through the shared static
 * cache_sComm template before reading tag 1, the same order writeTo uses.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request to stop following an anchor.
 */
public final class SDestroyAttentionReq extends JceStruct implements Cloneable
{
    /**
     * Null until set, and while it is null, writeTo emits tag 1 only.
     */
    public SComm1 sComm = null;
    public long iToUid = 0;

    public SDestroyAttentionReq()
    {
    }

    public SDestroyAttentionReq(SComm1 sComm, long iToUid)
    {
        this.sComm = sComm;
        this.iToUid = iToUid;
    }

    public String className() {
        return "KP.SDestroyAttentionReq";
    }

    public String fullClassName() {
        return "KP.SDestroyAttentionReq";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public long getIToUid() {
        return iToUid;
    }

    public void setIToUid(long iToUid) {
        this.iToUid = iToUid;
    }

    @Override
    public boolean equals(Object o) {
        // Null yields false, but an object of another class throws ClassCastException at the cast.
        if (o == null)
            return false;
        SDestroyAttentionReq t = (SDestroyAttentionReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.iToUid, t.iToUid)
        );
    }

    @Override
    public int hashCode() {
        // Prints a stack trace and returns 0, the same hash for every instance.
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
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        _os.write(this.iToUid, 1);
    }

    /**
     * The template for decoding tag 0. It is static, so one instance serves all reads and has to
     * stay unmodified.
     */
    static SComm1 cache_sComm = new SComm1();

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        // iToUid is required, so the stream rejects data lacking tag 1.
        this.iToUid = _is.read(this.iToUid, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.iToUid, "iToUid");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.iToUid, false);
    }
}
