/*
 * Holds a single long position, encoded as required JCE tag 0 and read back from the same tag.
 * display labels it as pos, while displaySimple prints only the number.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the advert of a position.
 */
public final class SGetAdvertReq extends JceStruct implements Cloneable
{
    /**
     * Zero is a valid encoded value: writeTo always sends the field, so a peer cannot tell a
     * default 0 from an explicitly set one.
     */
    public long pos = 0;

    public SGetAdvertReq()
    {
    }

    public SGetAdvertReq(long pos)
    {
        this.pos = pos;
    }

    public String className() {
        return "KP.SGetAdvertReq";
    }

    public String fullClassName() {
        return "KP.SGetAdvertReq";
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAdvertReq t = (SGetAdvertReq) o;
        return (
            JceUtil.equals(this.pos, t.pos)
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
        _os.write(this.pos, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The true flag makes tag 0 mandatory, so decoding a message without a position fails, and
        // the current pos only supplies the type.
        this.pos = _is.read(this.pos, 0, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.pos, "pos");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is false because pos is the only value, leaving no trailing separator.
        _ds.displaySimple(this.pos, false);
    }
}
