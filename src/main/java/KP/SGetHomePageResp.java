/*
 * Carries a list of SHomePage entries and a timestamp through the JCE tagged stream. The list goes
 * out as tag 0 only when non-null, while the timestamp is always written as tag 1. readFrom reads
 * tag 0 as optional and tag 1 as required. A static one-element cache_homePages list, shared by
 * all instances, is the type sample for decoding tag 0.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the home pages.
 */
public final class SGetHomePageResp extends JceStruct implements Cloneable
{
    public ArrayList<SHomePage> homePages = null;
    public long timestamp = 0;

    public SGetHomePageResp()
    {
    }

    public SGetHomePageResp(ArrayList<SHomePage> homePages, long timestamp)
    {
        this.homePages = homePages;
        this.timestamp = timestamp;
    }

    public String className() {
        return "KP.SGetHomePageResp";
    }

    public String fullClassName() {
        return "KP.SGetHomePageResp";
    }

    public ArrayList<SHomePage> getHomePages() {
        return homePages;
    }

    public void setHomePages(ArrayList<SHomePage> homePages) {
        this.homePages = homePages;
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
        SGetHomePageResp t = (SGetHomePageResp) o;
        return (
            JceUtil.equals(this.homePages, t.homePages)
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
            // The copy is shallow: the clone and the original point to the same homePages list.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.homePages) {
            _os.write(this.homePages, 0);
        }
        // Written even when zero, since a long field has no null case; readFrom then requires tag
        // 1 to be present.
        _os.write(this.timestamp, 1);
    }

    static ArrayList<SHomePage> cache_homePages = new ArrayList<SHomePage>();
    static {
        // The single default SHomePage gives the stream the element type for tag 0.
        cache_homePages.add(new SHomePage());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.homePages = (ArrayList<SHomePage>) _is.read(cache_homePages, 0, false);
        this.timestamp = _is.read(this.timestamp, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.homePages, "homePages");
        _ds.display(this.timestamp, "timestamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // true appends a separator after the list; the trailing timestamp passes false so the line
        // does not end with one.
        _ds.displaySimple(this.homePages, true);
        _ds.displaySimple(this.timestamp, false);
    }
}
