/*
 * Holds a list of SAlbum objects and a list of long ids at JCE tags 0 and 1, both optional on the
 * wire. writeTo skips a list that is null, and readFrom decodes each tag using a shared static
 * template list that holds one sample element. Nothing in this class ties the two lists together.
 * For example, an id can appear in uInvalidIDs while a matching album appears in albums, and
 * neither method checks for it.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with albums by id and the invalid ids.
 */
public final class SGetAlbums1Rsp extends JceStruct implements Cloneable
{
    /**
     * Tag 0. Null means the tag is not sent.
     */
    public ArrayList<SAlbum> albums = null;
    public ArrayList<Long> uInvalidIDs = null;

    public SGetAlbums1Rsp()
    {
    }

    public SGetAlbums1Rsp(ArrayList<SAlbum> albums, ArrayList<Long> uInvalidIDs)
    {
        this.albums = albums;
        this.uInvalidIDs = uInvalidIDs;
    }

    public String className() {
        return "KP.SGetAlbums1Rsp";
    }

    public String fullClassName() {
        return "KP.SGetAlbums1Rsp";
    }

    public ArrayList<SAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<SAlbum> albums) {
        this.albums = albums;
    }

    public ArrayList<Long> getUInvalidIDs() {
        return uInvalidIDs;
    }

    public void setUInvalidIDs(ArrayList<Long> uInvalidIDs) {
        this.uInvalidIDs = uInvalidIDs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAlbums1Rsp t = (SGetAlbums1Rsp) o;
        return (
            JceUtil.equals(this.albums, t.albums)
            && JceUtil.equals(this.uInvalidIDs, t.uInvalidIDs)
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
            // Shallow copy: both lists are shared with the original, not cloned.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each list is written only when non-null, and an empty list is still written.
        if (null != this.albums) {
            _os.write(this.albums, 0);
        }
        if (null != this.uInvalidIDs) {
            _os.write(this.uInvalidIDs, 1);
        }
    }

    /**
     * Template lists for decoding. Each holds one sample element, filled in the static block
     * below, from which the element type is taken.
     */
    static ArrayList<SAlbum> cache_albums = new ArrayList<SAlbum>();
    static ArrayList<Long> cache_uInvalidIDs = new ArrayList<Long>();
    static {
        cache_albums.add(new SAlbum());
        cache_uInvalidIDs.add(0L);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Both tags are optional. Each field is assigned whatever the stream returns for its tag.
        this.albums = (ArrayList<SAlbum>) _is.read(cache_albums, 0, false);
        this.uInvalidIDs = (ArrayList<Long>) _is.read(cache_uInvalidIDs, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.albums, "albums");
        _ds.display(this.uInvalidIDs, "uInvalidIDs");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.albums, true);
        _ds.displaySimple(this.uInvalidIDs, false);
    }
}
