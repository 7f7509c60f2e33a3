/*
 * Holds a category id and an optional SComm block as a JCE struct: uCategoryID at tag 0 and sComm
 * at tag 1. writeTo always emits tag 0 and emits tag 1 only when sComm is non-null. readFrom fails
 * without tag 0 but accepts input lacking tag 1. Decoding of tag 1 uses the static cache_sComm,
 * which every instance shares.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the albums of a category.
 */
public final class SGetAlbumsReq extends JceStruct implements Cloneable
{
    /**
     * Tag 0. It is a primitive, so it is always sent, even when it is 0.
     */
    public long uCategoryID = 0;
    public SComm sComm = null;

    public SGetAlbumsReq()
    {
    }

    public SGetAlbumsReq(long uCategoryID, SComm sComm)
    {
        this.uCategoryID = uCategoryID;
        this.sComm = sComm;
    }

    public String className() {
        return "KP.SGetAlbumsReq";
    }

    public String fullClassName() {
        return "KP.SGetAlbumsReq";
    }

    public long getUCategoryID() {
        return uCategoryID;
    }

    public void setUCategoryID(long uCategoryID) {
        this.uCategoryID = uCategoryID;
    }

    public SComm getSComm() {
        return sComm;
    }

    public void setSComm(SComm sComm) {
        this.sComm = sComm;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAlbumsReq t = (SGetAlbumsReq) o;
        return (
            JceUtil.equals(this.uCategoryID, t.uCategoryID)
            && JceUtil.equals(this.sComm, t.sComm)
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
            // Object.clone makes a shallow copy, so sComm stays shared between the clone and the
            // original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uCategoryID, 0);
        // With sComm null, the encoded struct carries only tag 0.
        if (null != this.sComm) {
            _os.write(this.sComm, 1);
        }
    }

    /**
     * Sample struct that tells the stream which class to build for tag 1.
     */
    static SComm cache_sComm = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        // The true flag makes tag 0 mandatory. A reader given only tag 1 fails here.
        this.uCategoryID = _is.read(this.uCategoryID, 0, true);
        this.sComm = (SComm) _is.read(cache_sComm, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uCategoryID, "uCategoryID");
        _ds.display(this.sComm, "sComm");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uCategoryID, true);
        _ds.displaySimple(this.sComm, false);
    }
}
