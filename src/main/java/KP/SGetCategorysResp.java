/*
 * Carries a list of SCategory records under tag 0 and a timestamp under tag 1 as a JCE response
 * struct. The list is optional: writeTo drops it when it is null and readFrom reads it without the
 * required flag. The timestamp is always written and must be present when decoding. Encoding and
 * decoding both go in ascending tag order with the same numbers, and the static cache_categorys
 * list gives the decoder the element type.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the categories of an age.
 */
public final class SGetCategorysResp extends JceStruct implements Cloneable
{
    /**
     * Null until it is set or decoded. A null list leaves tag 0 out of the encoded form.
     */
    public ArrayList<SCategory> categorys = null;
    /**
     * Always written, because a long cannot be null.
     */
    public long timestamp = 0;

    public SGetCategorysResp()
    {
    }

    public SGetCategorysResp(ArrayList<SCategory> categorys, long timestamp)
    {
        this.categorys = categorys;
        this.timestamp = timestamp;
    }

    public String className() {
        return "KP.SGetCategorysResp";
    }

    public String fullClassName() {
        return "KP.SGetCategorysResp";
    }

    public ArrayList<SCategory> getCategorys() {
        return categorys;
    }

    public void setCategorys(ArrayList<SCategory> categorys) {
        this.categorys = categorys;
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
        SGetCategorysResp t = (SGetCategorysResp) o;
        // The categories and the timestamp must both match.
        return (
            JceUtil.equals(this.categorys, t.categorys)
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
            // Object.clone copies shallowly, so the category list is shared with the clone.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.categorys) {
            // Skipped for a null list, so a response with no list encodes only tag 1.
            _os.write(this.categorys, 0);
        }
        // Written unconditionally because readFrom demands tag 1.
        _os.write(this.timestamp, 1);
    }

    static ArrayList<SCategory> cache_categorys = new ArrayList<SCategory>();
    static {
        // One default SCategory is the element template for decoding. Being static, it is shared
        // by every instance.
        cache_categorys.add(new SCategory());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.categorys = (ArrayList<SCategory>) _is.read(cache_categorys, 0, false);
        // The required flag is set: a stream lacking tag 1 fails to decode, even if the list was
        // read.
        this.timestamp = _is.read(this.timestamp, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.categorys, "categorys");
        _ds.display(this.timestamp, "timestamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // True puts a separator after the list, and the final timestamp passes false.
        _ds.displaySimple(this.categorys, true);
        _ds.displaySimple(this.timestamp, false);
    }
}
