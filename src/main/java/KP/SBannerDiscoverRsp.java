/*
 * Holds a response of a long stamp and a list of SBannerDiscover entries, and converts it to and
 * from the JCE tagged format. The long goes under tag 0, always written and required on read. The
 * list goes under tag 1, written only when non-null and optional on read, so a response sent
 * without it decodes with vRes null, not empty. display and displaySimple list both fields in tag
 * order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the discover page banners.
 */
public final class SBannerDiscoverRsp extends JceStruct implements Cloneable
{
    public long uStamp = 0;
    /**
     * Null by default and after decoding a stream without tag 1, so readers must check before
     * iterating.
     */
    public ArrayList<SBannerDiscover> vRes = null;

    public SBannerDiscoverRsp()
    {
    }

    public SBannerDiscoverRsp(long uStamp, ArrayList<SBannerDiscover> vRes)
    {
        this.uStamp = uStamp;
        this.vRes = vRes;
    }

    public String className() {
        return "KP.SBannerDiscoverRsp";
    }

    public String fullClassName() {
        return "KP.SBannerDiscoverRsp";
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    public ArrayList<SBannerDiscover> getVRes() {
        return vRes;
    }

    public void setVRes(ArrayList<SBannerDiscover> vRes) {
        this.vRes = vRes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SBannerDiscoverRsp t = (SBannerDiscoverRsp) o;
        return (
            JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.vRes, t.vRes)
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
        _os.write(this.uStamp, 0);
        if (null != this.vRes) {
            // A non-null but empty list is still written under tag 1; only null omits the tag.
            _os.write(this.vRes, 1);
        }
    }

    /**
     * Generic element types are erased at run time, so the decoder takes the element type from
     * this template list.
     */
    static ArrayList<SBannerDiscover> cache_vRes = new ArrayList<SBannerDiscover>();
    static {
        // The single placeholder element is what gives the decoder that type; an empty template
        // would leave it with no element to copy the type from.
        cache_vRes.add(new SBannerDiscover());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Required: decoding fails with an exception from the stream if tag 0 is missing.
        this.uStamp = _is.read(this.uStamp, 0, true);
        this.vRes = (ArrayList<SBannerDiscover>) _is.read(cache_vRes, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.vRes, "vRes");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.vRes, false);
    }
}
