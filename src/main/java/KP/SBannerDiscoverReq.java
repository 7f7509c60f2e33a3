/*
 * Holds a request of an SComm1 header and two int dimensions, and converts it to and from the JCE
 * tagged binary format. writeTo emits the header under tag 0 only when it is non-null, then the
 * two ints under tags 1 and 2. readFrom reads the same tags back, with tag 0 optional and tags 1
 * and 2 required, so the tag numbers in both methods must stay in step. display and displaySimple
 * render the same three fields as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the discover page banners of a screen size.
 */
public final class SBannerDiscoverReq extends JceStruct implements Cloneable
{
    /**
     * Null by default; when it is null, writeTo leaves tag 0 out and a decoded copy gets null here
     * again.
     */
    public SComm1 sComm = null;
    public int usHeight = 0;
    public int usWidth = 0;

    public SBannerDiscoverReq()
    {
    }

    public SBannerDiscoverReq(SComm1 sComm, int usHeight, int usWidth)
    {
        this.sComm = sComm;
        this.usHeight = usHeight;
        this.usWidth = usWidth;
    }

    public String className() {
        return "KP.SBannerDiscoverReq";
    }

    public String fullClassName() {
        return "KP.SBannerDiscoverReq";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public int getUsHeight() {
        return usHeight;
    }

    public void setUsHeight(int usHeight) {
        this.usHeight = usHeight;
    }

    public int getUsWidth() {
        return usWidth;
    }

    public void setUsWidth(int usWidth) {
        this.usWidth = usWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SBannerDiscoverReq t = (SBannerDiscoverReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.usHeight, t.usHeight)
            && JceUtil.equals(this.usWidth, t.usWidth)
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
            // The class implements Cloneable, so super.clone() is not expected to throw; only if
            // it did, with assertions disabled, would null be returned.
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
        _os.write(this.usHeight, 1);
        _os.write(this.usWidth, 2);
    }

    /**
     * Shared static template passed to the decoder so it knows which struct type tag 0 holds.
     */
    static SComm1 cache_sComm = new SComm1();

    @Override
    public void readFrom(JceInputStream _is) {
        // Optional read: a stream without tag 0 leaves sComm null.
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        // Required reads; the current field value is passed as the default of the primitive
        // overload.
        this.usHeight = _is.read(this.usHeight, 1, true);
        this.usWidth = _is.read(this.usWidth, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each value is labelled with its field name, indented to the depth given by _level.
        _ds.display(this.sComm, "sComm");
        _ds.display(this.usHeight, "usHeight");
        _ds.display(this.usWidth, "usWidth");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // No labels here; the true flag after every value but the last adds a separator between
        // values.
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.usHeight, true);
        _ds.displaySimple(this.usWidth, false);
    }
}
