/*
 * Holds an album id plus an optional SComm block as a JCE struct, with the same tag layout as the
 * single-album request: uAlbumID at tag 0 and sComm at tag 1. writeTo and readFrom must keep those
 * tag numbers in step with each other and with the peer. equals compares both fields through
 * JceUtil, and decoding of tag 1 relies on the shared static cache_sComm template.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for a page of the stories of an album.
 */
public final class SGetAlbumStorysReq extends JceStruct implements Cloneable
{
    /**
     * Tag 0. It is a primitive, so it is written even when it is 0, and a reader always receives
     * it.
     */
    public long uAlbumID = 0;
    public SComm sComm = null;

    public SGetAlbumStorysReq()
    {
    }

    public SGetAlbumStorysReq(long uAlbumID, SComm sComm)
    {
        this.uAlbumID = uAlbumID;
        this.sComm = sComm;
    }

    public String className() {
        return "KP.SGetAlbumStorysReq";
    }

    public String fullClassName() {
        return "KP.SGetAlbumStorysReq";
    }

    public long getUAlbumID() {
        return uAlbumID;
    }

    public void setUAlbumID(long uAlbumID) {
        this.uAlbumID = uAlbumID;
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
        SGetAlbumStorysReq t = (SGetAlbumStorysReq) o;
        return (
            JceUtil.equals(this.uAlbumID, t.uAlbumID)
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
            // The copy is shallow: the clone holds the same SComm reference, so changes made
            // through one are seen by the other.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uAlbumID, 0);
        // Only tag 0 is guaranteed on the wire. Leaving sComm null drops tag 1 entirely.
        if (null != this.sComm) {
            _os.write(this.sComm, 1);
        }
    }

    /**
     * Sample struct that tells the stream which class to build for tag 1. All instances share it.
     */
    static SComm cache_sComm = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required, so decoding fails on input that lacks it. Tag 1 is optional and may
        // be missing.
        this.uAlbumID = _is.read(this.uAlbumID, 0, true);
        this.sComm = (SComm) _is.read(cache_sComm, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uAlbumID, "uAlbumID");
        _ds.display(this.sComm, "sComm");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uAlbumID, true);
        _ds.displaySimple(this.sComm, false);
    }
}
