/*
 * Wraps a single optional nested SFirstT struct under JCE tag 0. writeTo skips the tag when firstT
 * is null, and readFrom reads it back as optional, so a null field travels as an absent tag. The
 * static cache_firstT instance only tells the reader which struct type to build.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reward message of a first login.
 */
public final class SFirstLogin extends JceStruct implements Cloneable
{
    public SFirstT firstT = null;

    public SFirstLogin()
    {
    }

    public SFirstLogin(SFirstT firstT)
    {
        this.firstT = firstT;
    }

    public String className() {
        return "KP.SFirstLogin";
    }

    public String fullClassName() {
        return "KP.SFirstLogin";
    }

    public SFirstT getFirstT() {
        return firstT;
    }

    public void setFirstT(SFirstT firstT) {
        this.firstT = firstT;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SFirstLogin t = (SFirstLogin) o;
        return (
            JceUtil.equals(this.firstT, t.firstT)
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
        // A null field means absent, so the tag is left out rather than written empty.
        if (null != this.firstT) {
            _os.write(this.firstT, 0);
        }
    }

    /**
     * One template is shared by all instances and is passed to read only to name the struct type
     * expected at tag 0.
     */
    static SFirstT cache_firstT = new SFirstT();

    @Override
    public void readFrom(JceInputStream _is) {
        // The false flag makes tag 0 optional, so a message without it still decodes.
        this.firstT = (SFirstT) _is.read(cache_firstT, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.firstT, "firstT");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.firstT, false);
    }
}
