/*
 * A seven-field JCE record with tags 0 to 6, holding four long fields and three text fields. The
 * numbers are always written and are required on read. title, info and pic (tags 1, 2 and 5) are
 * written only when non-null and are read as optional. writeTo and readFrom list the tags in the
 * same ascending order, and the display methods print the fields in that order too.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Promotion of a device activation.
 */
public final class SDeviceActive extends JceStruct implements Cloneable
{
    public long id = 0;
    /**
     * Empty text by default, so a new instance writes tag 1. Only an explicit null leaves the tag
     * out.
     */
    public String title = "";
    public String info = "";
    public long amt = 0;
    public long uCoin = 0;
    public String pic = "";
    public long type = 0;

    public SDeviceActive()
    {
    }

    /**
     * Stores each argument unchanged, null strings included.
     */
    public SDeviceActive(long id, String title, String info, long amt, long uCoin, String pic, long type)
    {
        this.id = id;
        this.title = title;
        this.info = info;
        this.amt = amt;
        this.uCoin = uCoin;
        this.pic = pic;
        this.type = type;
    }

    public String className() {
        return "KP.SDeviceActive";
    }

    public String fullClassName() {
        return "KP.SDeviceActive";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    public long getUCoin() {
        return uCoin;
    }

    public void setUCoin(long uCoin) {
        this.uCoin = uCoin;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Null gives false, but an object of another class throws ClassCastException at the cast.
        if (o == null)
            return false;
        SDeviceActive t = (SDeviceActive) o;
        // Compares all seven fields with JceUtil.equals, so two records that differ only in pic
        // are unequal.
        return (
            JceUtil.equals(this.id, t.id)
            && JceUtil.equals(this.title, t.title)
            && JceUtil.equals(this.info, t.info)
            && JceUtil.equals(this.amt, t.amt)
            && JceUtil.equals(this.uCoin, t.uCoin)
            && JceUtil.equals(this.pic, t.pic)
            && JceUtil.equals(this.type, t.type)
        );
    }

    @Override
    public int hashCode() {
        // Always returns 0 after printing a stack trace, so equal records share a hash.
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
            // If super.clone() threw, o would stay null and, with assertions off, null would be
            // returned.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0 to 6 here have to match readFrom and the peer. The skipped strings are why tags
        // 1, 2 and 5 are optional on read.
        _os.write(this.id, 0);
        if (null != this.title) {
            _os.write(this.title, 1);
        }
        if (null != this.info) {
            _os.write(this.info, 2);
        }
        _os.write(this.amt, 3);
        _os.write(this.uCoin, 4);
        if (null != this.pic) {
            _os.write(this.pic, 5);
        }
        _os.write(this.type, 6);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each required read fails on a missing tag rather than keeping the passed current value.
        this.id = _is.read(this.id, 0, true);
        // An optional read, so data written from a null title still decodes.
        this.title = _is.readString(1, false);
        this.info = _is.readString(2, false);
        this.amt = _is.read(this.amt, 3, true);
        this.uCoin = _is.read(this.uCoin, 4, true);
        this.pic = _is.readString(5, false);
        this.type = _is.read(this.type, 6, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.id, "id");
        _ds.display(this.title, "title");
        _ds.display(this.info, "info");
        _ds.display(this.amt, "amt");
        _ds.display(this.uCoin, "uCoin");
        _ds.display(this.pic, "pic");
        _ds.display(this.type, "type");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // true after each value except type asks for a separator, and the last call passes false.
        _ds.displaySimple(this.id, true);
        _ds.displaySimple(this.title, true);
        _ds.displaySimple(this.info, true);
        _ds.displaySimple(this.amt, true);
        _ds.displaySimple(this.uCoin, true);
        _ds.displaySimple(this.pic, true);
        _ds.displaySimple(this.type, false);
    }
}
