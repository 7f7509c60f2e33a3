/*
 * Carries an SComm1 struct and two ints, iStart and iCount, as a JCE message at tags 0, 1 and 2.
 * writeTo and readFrom must visit the same tag for each field. The ints are always written and are
 * read as required, while sComm is optional on both sides. display prints each field with its
 * name, and displaySimple prints the values in the same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for a page of the anchors the user follows.
 */
public final class SGetAttentionsReq extends JceStruct implements Cloneable
{
    public SComm1 sComm = null;
    /**
     * The class applies no range check to iStart or iCount. Any int, including a negative value,
     * is encoded as given.
     */
    public int iStart = 0;
    public int iCount = 0;

    public SGetAttentionsReq()
    {
    }

    public SGetAttentionsReq(SComm1 sComm, int iStart, int iCount)
    {
        this.sComm = sComm;
        this.iStart = iStart;
        this.iCount = iCount;
    }

    public String className() {
        return "KP.SGetAttentionsReq";
    }

    public String fullClassName() {
        return "KP.SGetAttentionsReq";
    }

    public SComm1 getSComm() {
        return sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public int getIStart() {
        return iStart;
    }

    public void setIStart(int iStart) {
        this.iStart = iStart;
    }

    public int getICount() {
        return iCount;
    }

    public void setICount(int iCount) {
        this.iCount = iCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAttentionsReq t = (SGetAttentionsReq) o;
        // All three fields take part, so requests that differ only in iCount are unequal.
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.iStart, t.iStart)
            && JceUtil.equals(this.iCount, t.iCount)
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
        // Unlike sComm, the ints have no null state and are written unconditionally, so even zero
        // values reach the stream.
        _os.write(this.iStart, 1);
        _os.write(this.iCount, 2);
    }

    static SComm1 cache_sComm = new SComm1();

    @Override
    public void readFrom(JceInputStream _is) {
        this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
        // The current field value is passed as the default, and the required flag is true, so tags
        // 1 and 2 are expected in the input.
        this.iStart = _is.read(this.iStart, 1, true);
        this.iCount = _is.read(this.iCount, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.iStart, "iStart");
        _ds.display(this.iCount, "iCount");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every value except the last, iCount.
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.iStart, true);
        _ds.displaySimple(this.iCount, false);
    }
}
