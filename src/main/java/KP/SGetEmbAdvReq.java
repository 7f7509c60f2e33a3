/*
 * Requests embedded adverts by a type number and a list of ids, with an optional common header, as
 * a JCE struct. writeTo sends sComm under tag 0 and vIDs under tag 2 only when they are not null,
 * and always sends eType under tag 1. readFrom mirrors that, requiring only tag 1. Static
 * templates set up when the class loads let the stream decode the nested header and the id list.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request for the embedded adverts of a type and ids.
 */
public final class SGetEmbAdvReq extends JceStruct implements Cloneable
{
    public SComm1 sComm = null;
    public int eType = 0;
    public ArrayList<Long> vIDs = null;

    public SGetEmbAdvReq()
    {
    }

    public SGetEmbAdvReq(SComm1 sComm, int eType, ArrayList<Long> vIDs)
    {
        this.sComm = sComm;
        this.eType = eType;
        this.vIDs = vIDs;
    }

    public String className() {
        return "KP.SGetEmbAdvReq";
    }

    public String fullClassName() {
        return "KP.SGetEmbAdvReq";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public ArrayList<Long> getVIDs() {
        return vIDs;
    }

    public void setVIDs(ArrayList<Long> vIDs) {
        this.vIDs = vIDs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetEmbAdvReq t = (SGetEmbAdvReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.eType, t.eType)
            && JceUtil.equals(this.vIDs, t.vIDs)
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
        if (null != this.sComm) {
            _os.write(this.sComm, 0);
        }
        _os.write(this.eType, 1);
        // A null list is left out, but an empty non-null list is still written under tag 2.
        if (null != this.vIDs) {
            _os.write(this.vIDs, 2);
        }
    }

    /**
     * Shared templates for decoding; the one 0L entry in the list tells the stream that tag 2
     * holds a list of longs, since generic element types are erased at run time.
     */
    static SComm1 cache_sComm = new SComm1();
    static ArrayList<Long> cache_vIDs = new ArrayList<Long>();
    static {
        cache_vIDs.add(0L);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        this.eType = _is.read(this.eType, 1, true);
        // The cast is unchecked because the stream hands back an untyped result; the element type
        // comes from the cache list's sample entry.
        this.vIDs = (ArrayList<Long>) _is.read(cache_vIDs, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.eType, "eType");
        _ds.display(this.vIDs, "vIDs");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.eType, true);
        _ds.displaySimple(this.vIDs, false);
    }
}
