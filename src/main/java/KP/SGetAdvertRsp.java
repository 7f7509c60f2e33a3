/*
 * Carries a position plus three strings, title, uiurl and skip, over JCE. The position sits in tag
 * 0, is always written and is required on read. The strings occupy tags 1 to 3, are left out of
 * the stream when null and are read as optional. Equality compares all four fields, and both
 * display methods render them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the advert of a position.
 */
public final class SGetAdvertRsp extends JceStruct implements Cloneable
{
    public long pos = 0;
    /**
     * The three strings default to empty rather than null, so a new instance writes all of tags 1
     * to 3.
     */
    public String title = "";
    public String uiurl = "";
    public String skip = "";

    public SGetAdvertRsp()
    {
    }

    /**
     * Strings are stored as given, and writeTo later omits any that are null.
     */
    public SGetAdvertRsp(long pos, String title, String uiurl, String skip)
    {
        this.pos = pos;
        this.title = title;
        this.uiurl = uiurl;
        this.skip = skip;
    }

    public String className() {
        return "KP.SGetAdvertRsp";
    }

    public String fullClassName() {
        return "KP.SGetAdvertRsp";
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUiurl() {
        return uiurl;
    }

    public void setUiurl(String uiurl) {
        this.uiurl = uiurl;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAdvertRsp t = (SGetAdvertRsp) o;
        return (
            JceUtil.equals(this.pos, t.pos)
            && JceUtil.equals(this.title, t.title)
            && JceUtil.equals(this.uiurl, t.uiurl)
            && JceUtil.equals(this.skip, t.skip)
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
        // Each string is checked on its own, so a null field drops only its own tag while the
        // others keep their numbers.
        if (null != this.title) {
            _os.write(this.title, 1);
        }
        if (null != this.uiurl) {
            _os.write(this.uiurl, 2);
        }
        if (null != this.skip) {
            _os.write(this.skip, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Only tag 0 is required here. A message carrying just the position still decodes, and
        // each string takes whatever readString returns for its missing tag.
        this.pos = _is.read(this.pos, 0, true);
        this.title = _is.readString(1, false);
        this.uiurl = _is.readString(2, false);
        this.skip = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.pos, "pos");
        _ds.display(this.title, "title");
        _ds.display(this.uiurl, "uiurl");
        _ds.display(this.skip, "skip");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true after pos, title and uiurl and false after skip, so values are
        // separated and nothing trails the last one.
        _ds.displaySimple(this.pos, true);
        _ds.displaySimple(this.title, true);
        _ds.displaySimple(this.uiurl, true);
        _ds.displaySimple(this.skip, false);
    }
}
