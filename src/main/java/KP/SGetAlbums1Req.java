/*
 * Holds a request made of three optional parts: an SComm1 block, an SPage block and a list of long
 * ids, at JCE tags 0, 1 and 2. writeTo emits only the non-null parts, and readFrom marks all three
 * tags optional, so a request with every field null encodes to no tags at all and still decodes.
 * Three static templates (cache_sComm, cache_sPage and cache_uIDs) give readFrom the types for
 * each tag, and every instance shares them.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request for albums by id.
 */
public final class SGetAlbums1Req extends JceStruct implements Cloneable
{
    /**
     * Tag 0. It uses SComm1 rather than the SComm type of the other album requests.
     */
    public SComm1 sComm = null;
    public SPage sPage = null;
    public ArrayList<Long> uIDs = null;

    public SGetAlbums1Req()
    {
    }

    public SGetAlbums1Req(SComm1 sComm, SPage sPage, ArrayList<Long> uIDs)
    {
        this.sComm = sComm;
        this.sPage = sPage;
        this.uIDs = uIDs;
    }

    public String className() {
        return "KP.SGetAlbums1Req";
    }

    public String fullClassName() {
        return "KP.SGetAlbums1Req";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public SPage getSPage() {
        return sPage;
    }

    public void setSPage(SPage sPage) {
        this.sPage = sPage;
    }

    public ArrayList<Long> getUIDs() {
        return uIDs;
    }

    public void setUIDs(ArrayList<Long> uIDs) {
        this.uIDs = uIDs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAlbums1Req t = (SGetAlbums1Req) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.sPage, t.sPage)
            && JceUtil.equals(this.uIDs, t.uIDs)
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
            // Shallow copy: sComm, sPage and the uIDs list are shared with the original rather
            // than duplicated.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each field is null-checked separately, so any subset of the three tags can appear on the
        // wire.
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        if (null != this.sPage) {
            _os.write(this.sPage, 1);
        }
        if (null != this.uIDs) {
            _os.write(this.uIDs, 2);
        }
    }

    /**
     * Templates only. Their contents do not end up in decoded instances through any code here.
     */
    static SComm1 cache_sComm = new SComm1();
    static SPage cache_sPage = new SPage();
    static ArrayList<Long> cache_uIDs = new ArrayList<Long>();
    static {
        // The single 0L entry tells the stream that tag 2 is a list of longs. Without a sample
        // entry it has no element type to go on.
        cache_uIDs.add(0L);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // None of the reads are required, so input missing any of tags 0, 1 or 2 still decodes
        // without error.
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        this.sPage = (SPage) _is.read(cache_sPage, 1, false);
        this.uIDs = (ArrayList<Long>) _is.read(cache_uIDs, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.sPage, "sPage");
        _ds.display(this.uIDs, "uIDs");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        // The true flag is passed for every field except the last, uIDs, which gets false.
        _ds.displaySimple(this.sPage, true);
        _ds.displaySimple(this.uIDs, false);
    }
}
