/*
 * Carries strName, strFigure and iCreateTimestamp over the Jce wire format under tags 0, 1 and 2.
 * writeTo drops either string when it is null and readFrom reads both as optional, while the
 * timestamp is always written and read as required. equals, clone and the display methods follow
 * the same three fields in order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A follower of an anchor.
 */
public final class SAttentionFollower extends JceStruct implements Cloneable
{
    public String strName = "";
    public String strFigure = "";
    /**
     * A long at tag 2 and the only field readFrom demands, since it is the only one writeTo always
     * emits.
     */
    public long iCreateTimestamp = 0;

    public SAttentionFollower()
    {
    }

    /**
     * Assigns the three arguments directly; a null string here makes writeTo leave its tag out.
     */
    public SAttentionFollower(String strName, String strFigure, long iCreateTimestamp)
    {
        this.strName = strName;
        this.strFigure = strFigure;
        this.iCreateTimestamp = iCreateTimestamp;
    }

    public String className() {
        return "KP.SAttentionFollower";
    }

    public String fullClassName() {
        return "KP.SAttentionFollower";
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrFigure() {
        return strFigure;
    }

    public void setStrFigure(String strFigure) {
        this.strFigure = strFigure;
    }

    public long getICreateTimestamp() {
        return iCreateTimestamp;
    }

    public void setICreateTimestamp(long iCreateTimestamp) {
        this.iCreateTimestamp = iCreateTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SAttentionFollower t = (SAttentionFollower) o;
        // Equal only when both strings and the timestamp match; two followers with the same name
        // but different timestamps differ.
        return (
            JceUtil.equals(this.strName, t.strName)
            && JceUtil.equals(this.strFigure, t.strFigure)
            && JceUtil.equals(this.iCreateTimestamp, t.iCreateTimestamp)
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
            // A shallow copy of two immutable strings and a long, so the clone shares nothing that
            // can change under it.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag 0 is a string here, so a null strName means the encoding starts at tag 1.
        if (null != this.strName) {
            _os.write(this.strName, 0);
        }
        if (null != this.strFigure) {
            _os.write(this.strFigure, 1);
        }
        _os.write(this.iCreateTimestamp, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // readString with false accepts a missing tag 0 or 1, which writeTo produces for null
        // strings.
        this.strName = _is.readString(0, false);
        this.strFigure = _is.readString(1, false);
        this.iCreateTimestamp = _is.read(this.iCreateTimestamp, 2, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.strName, "strName");
        _ds.display(this.strFigure, "strFigure");
        _ds.display(this.iCreateTimestamp, "iCreateTimestamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The trailing false on the timestamp leaves no separator after the last value.
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.strFigure, true);
        _ds.displaySimple(this.iCreateTimestamp, false);
    }
}
