/*
 * Wraps a single SComm value as a request body in the JCE tagged format, written and read as
 * optional tag 0.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the recommended paid albums.
 */
public final class SGetHomeRecommCargosReq extends JceStruct implements Cloneable
{
    /**
     * Stays null until set; while null, writeTo emits nothing and the encoded body is empty.
     */
    public SComm sComm = null;

    public SGetHomeRecommCargosReq()
    {
    }

    public SGetHomeRecommCargosReq(SComm sComm)
    {
        this.sComm = sComm;
    }

    public String className() {
        return "KP.SGetHomeRecommCargosReq";
    }

    public String fullClassName() {
        return "KP.SGetHomeRecommCargosReq";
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
        SGetHomeRecommCargosReq t = (SGetHomeRecommCargosReq) o;
        return (
            JceUtil.equals(this.sComm, t.sComm)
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
            // Shallow copy: the clone references the same SComm object as this request.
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
    }

    /**
     * Static default SComm passed to read as the type sample for tag 0, shared across all
     * instances.
     */
    static SComm cache_sComm = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is read as not required, so an empty stream still decodes without throwing.
        this.sComm = (SComm) _is.read(cache_sComm, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // This is the only field, so it passes false and no separator is appended.
        _ds.displaySimple(this.sComm, false);
    }
}
