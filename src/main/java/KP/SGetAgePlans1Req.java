/*
 * Pairs an optional nested SComm header under tag 0 with a required long timestamp under tag 1 for
 * JCE. writeTo skips the header when it is null but always writes the timestamp. readFrom reads
 * the header as optional, using the static cache_head as its type template, and requires the
 * timestamp.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request for the age plans changed since a timestamp.
 */
public final class SGetAgePlans1Req extends JceStruct implements Cloneable
{
    public SComm head = null;
    /**
     * The timestamp is always sent under tag 1, including when it is 0, because readFrom requires
     * that tag.
     */
    public long timestamp = 0;

    public SGetAgePlans1Req()
    {
    }

    /**
     * Both values are stored directly, and a null head is allowed; it simply leaves tag 0 out when
     * writing.
     */
    public SGetAgePlans1Req(SComm head, long timestamp)
    {
        this.head = head;
        this.timestamp = timestamp;
    }

    public String className() {
        return "KP.SGetAgePlans1Req";
    }

    public String fullClassName() {
        return "KP.SGetAgePlans1Req";
    }

    public SComm getHead() {
        return head;
    }

    public void setHead(SComm head) {
        this.head = head;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAgePlans1Req t = (SGetAgePlans1Req) o;
        // Header and timestamp must both match for the objects to be equal.
        return (
            JceUtil.equals(this.head, t.head)
            && JceUtil.equals(this.timestamp, t.timestamp)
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
        if (null != this.head) {
            _os.write(this.head, 0);
        }
        _os.write(this.timestamp, 1);
    }

    /**
     * This static template is shared by all instances and passed to read only to indicate that tag
     * 0 holds an SComm.
     */
    static SComm cache_head = new SComm();

    @Override
    public void readFrom(JceInputStream _is) {
        this.head = (SComm) _is.read(cache_head, 0, false);
        this.timestamp = _is.read(this.timestamp, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.head, "head");
        _ds.display(this.timestamp, "timestamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true after head and false after timestamp, the last value.
        _ds.displaySimple(this.head, true);
        _ds.displaySimple(this.timestamp, false);
    }
}
