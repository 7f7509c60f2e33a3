/*
 * Carries a stamp at tag 0 and two lists as a JCE response struct: SGuideTypeInfo entries at tag 1
 * and SGuideAlbum entries at tag 2. writeTo always emits uStamp and emits each list only when it
 * is non-null. readFrom mirrors this: tag 0 is required and tags 1 and 2 are optional. For
 * example, a response with stamp 9, a guide list and a null album list encodes tags 0 and 1 only,
 * and it still decodes. Two static one-element lists, filled once in the static block, give the
 * decoder the element type of each list.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the story machine guide types and albums.
 */
public final class SGetCustomGuideInfoResp extends JceStruct implements Cloneable
{
    /**
     * Always encoded at tag 0, and required when decoding.
     */
    public long uStamp = 0;
    /**
     * Null until it is set or decoded. A null list leaves out tag 1.
     */
    public ArrayList<SGuideTypeInfo> vecGuideInfo = null;
    /**
     * Null until it is set or decoded. A null list leaves out tag 2.
     */
    public ArrayList<SGuideAlbum> vecSGuideAlbum = null;

    public SGetCustomGuideInfoResp()
    {
    }

    public SGetCustomGuideInfoResp(long uStamp, ArrayList<SGuideTypeInfo> vecGuideInfo, ArrayList<SGuideAlbum> vecSGuideAlbum)
    {
        this.uStamp = uStamp;
        this.vecGuideInfo = vecGuideInfo;
        this.vecSGuideAlbum = vecSGuideAlbum;
    }

    public String className() {
        return "KP.SGetCustomGuideInfoResp";
    }

    public String fullClassName() {
        return "KP.SGetCustomGuideInfoResp";
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    public ArrayList<SGuideTypeInfo> getVecGuideInfo() {
        return vecGuideInfo;
    }

    public void setVecGuideInfo(ArrayList<SGuideTypeInfo> vecGuideInfo) {
        this.vecGuideInfo = vecGuideInfo;
    }

    public ArrayList<SGuideAlbum> getVecSGuideAlbum() {
        return vecSGuideAlbum;
    }

    public void setVecSGuideAlbum(ArrayList<SGuideAlbum> vecSGuideAlbum) {
        this.vecSGuideAlbum = vecSGuideAlbum;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCustomGuideInfoResp t = (SGetCustomGuideInfoResp) o;
        // All three fields must match, compared in tag order.
        return (
            JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.vecGuideInfo, t.vecGuideInfo)
            && JceUtil.equals(this.vecSGuideAlbum, t.vecSGuideAlbum)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Every instance hashes to 0. The exception serves only to print a stack trace.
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
            // Object.clone is shallow, so both lists are shared between the clone and the
            // original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uStamp, 0);
        // Each list is guarded on its own, so either can be sent without the other.
        if (null != this.vecGuideInfo) {
            _os.write(this.vecGuideInfo, 1);
        }
        if (null != this.vecSGuideAlbum) {
            _os.write(this.vecSGuideAlbum, 2);
        }
    }

    /**
     * Static templates shared by all instances. Each holds one default element that fixes the type
     * the reader builds for that list.
     */
    static ArrayList<SGuideTypeInfo> cache_vecGuideInfo = new ArrayList<SGuideTypeInfo>();
    static ArrayList<SGuideAlbum> cache_vecSGuideAlbum = new ArrayList<SGuideAlbum>();
    static {
        // Each cache list must hold its element before any readFrom runs. The static initializer
        // ensures this at class load.
        cache_vecGuideInfo.add(new SGuideTypeInfo());
        cache_vecSGuideAlbum.add(new SGuideAlbum());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The required flag is set, so a stream without tag 0 fails to decode before either list
        // is read.
        this.uStamp = _is.read(this.uStamp, 0, true);
        this.vecGuideInfo = (ArrayList<SGuideTypeInfo>) _is.read(cache_vecGuideInfo, 1, false);
        this.vecSGuideAlbum = (ArrayList<SGuideAlbum>) _is.read(cache_vecSGuideAlbum, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.vecGuideInfo, "vecGuideInfo");
        _ds.display(this.vecSGuideAlbum, "vecSGuideAlbum");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uStamp, true);
        // True adds separators after uStamp and vecGuideInfo, and the last list passes false.
        _ds.displaySimple(this.vecGuideInfo, true);
        _ds.displaySimple(this.vecSGuideAlbum, false);
    }
}
