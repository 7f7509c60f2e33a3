/*
 * Holds a count, uTotal, and a list of SStory items, encoded as JCE tags 0 and 1. writeTo always
 * writes uTotal and writes the list only when it is non-null. readFrom requires tag 0 and treats
 * tag 1 as optional. The static cache_vecStorys list, filled once in a static initializer, tells
 * the stream which element type to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with a page of the stories of an album.
 */
public final class SGetAlbumStorysResp extends JceStruct implements Cloneable
{
    /**
     * Tag 0. It is sent independently of the list, and nothing here checks it against
     * vecStorys.size().
     */
    public long uTotal = 0;
    public ArrayList<SStory> vecStorys = null;

    public SGetAlbumStorysResp()
    {
    }

    public SGetAlbumStorysResp(long uTotal, ArrayList<SStory> vecStorys)
    {
        this.uTotal = uTotal;
        this.vecStorys = vecStorys;
    }

    public String className() {
        return "KP.SGetAlbumStorysResp";
    }

    public String fullClassName() {
        return "KP.SGetAlbumStorysResp";
    }

    public long getUTotal() {
        return uTotal;
    }

    public void setUTotal(long uTotal) {
        this.uTotal = uTotal;
    }

    public ArrayList<SStory> getVecStorys() {
        return vecStorys;
    }

    public void setVecStorys(ArrayList<SStory> vecStorys) {
        this.vecStorys = vecStorys;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAlbumStorysResp t = (SGetAlbumStorysResp) o;
        return (
            JceUtil.equals(this.uTotal, t.uTotal)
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
            // The copy is shallow, so the clone shares the same ArrayList. Adding to one list
            // changes what the other sees.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uTotal, 0);
        // A null list is skipped, but an empty non-null list is still written as tag 1.
        if (null != this.vecStorys) {
            _os.write(this.vecStorys, 1);
        }
    }

    /**
     * Holds a single blank SStory so the stream can take the list's element type from a sample
     * entry. Keep one element in it.
     */
    static ArrayList<SStory> cache_vecStorys = new ArrayList<SStory>();
    static {
        cache_vecStorys.add(new SStory());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.uTotal = _is.read(this.uTotal, 0, true);
        // The element type comes from the template list. The cast restores the generic type that
        // read returns as Object.
        this.vecStorys = (ArrayList<SStory>) _is.read(cache_vecStorys, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uTotal, "uTotal");
        _ds.display(this.vecStorys, "vecStorys");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uTotal, true);
        // The true flag is passed for every field except the last, matching the field order used
        // by display.
        _ds.displaySimple(this.vecStorys, false);
    }
}
