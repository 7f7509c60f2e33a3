/*
 * Holds two longs, uStamp and uTotal, and a list of SAlbum objects at JCE tags 0, 1 and 2. Both
 * longs are always written and are required on read. The list is written only when non-null and is
 * optional on read, with its element type taken from the static cache_vecAlbums template. For
 * example, a peer sending only tags 0 and 2 fails to decode at tag 1.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with a list of albums.
 */
public final class SGetAlbumsResp extends JceStruct implements Cloneable
{
    /**
     * Tag 0. It has no link to the list and is carried as an opaque long.
     */
    public long uStamp = 0;
    /**
     * Tag 1. It is not checked against vecAlbums.size() anywhere here.
     */
    public long uTotal = 0;
    public ArrayList<SAlbum> vecAlbums = null;

    public SGetAlbumsResp()
    {
    }

    public SGetAlbumsResp(long uStamp, long uTotal, ArrayList<SAlbum> vecAlbums)
    {
        this.uStamp = uStamp;
        this.uTotal = uTotal;
        this.vecAlbums = vecAlbums;
    }

    public String className() {
        return "KP.SGetAlbumsResp";
    }

    public String fullClassName() {
        return "KP.SGetAlbumsResp";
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

    public ArrayList<SAlbum> getVecAlbums() {
        return vecAlbums;
    }

    public void setVecAlbums(ArrayList<SAlbum> vecAlbums) {
        this.vecAlbums = vecAlbums;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAlbumsResp t = (SGetAlbumsResp) o;
        return (
            JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.uTotal, t.uTotal)
            && JceUtil.equals(this.vecAlbums, t.vecAlbums)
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
            // Shallow copy: the clone reuses the same vecAlbums list.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The primitive fields are written first and unconditionally, so tags 0 and 1 are present
        // in every encoding.
        _os.write(this.uStamp, 0);
        _os.write(this.uTotal, 1);
        if (null != this.vecAlbums) {
            _os.write(this.vecAlbums, 2);
        }
    }

    /**
     * Template list with one blank SAlbum entry so the stream knows to decode SAlbum elements for
     * tag 2.
     */
    static ArrayList<SAlbum> cache_vecAlbums = new ArrayList<SAlbum>();
    static {
        cache_vecAlbums.add(new SAlbum());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 0 and 1 are read as required, and tag 2 as optional. The reads follow ascending tag
        // order, as in writeTo.
        this.uStamp = _is.read(this.uStamp, 0, true);
        this.uTotal = _is.read(this.uTotal, 1, true);
        this.vecAlbums = (ArrayList<SAlbum>) _is.read(cache_vecAlbums, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.uTotal, "uTotal");
        _ds.display(this.vecAlbums, "vecAlbums");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.uTotal, true);
        _ds.displaySimple(this.vecAlbums, false);
    }
}
