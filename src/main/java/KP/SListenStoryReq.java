/*
 * Builds the request that uploads listened story chapters. It holds a shared SRComm header at tag
 * 0, a long uApp at tag 1 and a list of SListenStory records at tag 2. writeTo emits all three in
 * tag order, and readFrom reads them back as required fields. The nested header and list are
 * decoded through static templates that are made on the first read and shared by every later one.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 上传听的章节数
 */
public final class SListenStoryReq extends JceStruct implements Cloneable {
    /**
     * 公共
     */
    public SRComm sComm = null;
    /**
     * This field is encoded at tag 1. That moves the list to tag 2, so this layout differs from
     * the course-listen request, where the list sits at tag 1.
     */
    public long uApp = 0L;
    /**
     * 听的章节
     */
    public ArrayList<SListenStory> vecListens = null;

    public String className() {
        return "KP.SListenStoryReq";
    }

    public String fullClassName() {
        return "KP.SListenStoryReq";
    }

    public SListenStoryReq() {
		
    }

    public SListenStoryReq(SRComm sComm, long uApp, ArrayList<SListenStory> vecListens) {
        this.sComm = sComm;
        this.uApp = uApp;
        this.vecListens = vecListens;
    }

    public SRComm getSComm() {
        return this.sComm;
    }

    public void setSComm(SRComm sComm) {
        this.sComm = sComm;
    }

    public long getUApp() {
        return this.uApp;
    }

    public void setUApp(long uApp) {
        this.uApp = uApp;
    }

    public ArrayList<SListenStory> getVecListens() {
        return this.vecListens;
    }

    public void setVecListens(ArrayList<SListenStory> vecListens) {
        this.vecListens = vecListens;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        SListenStoryReq t = (SListenStoryReq) o;
        return (JceUtil.equals(this.sComm, t.sComm))
                && (JceUtil.equals(this.uApp, t.uApp))
                && (JceUtil.equals(this.vecListens, t.vecListens));

    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    /**
     * The tags must stay 0, 1 and 2 in this pairing. readFrom and remote readers locate each field
     * only by its tag.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.sComm, 0);
        _os.write(this.uApp, 1);
        _os.write(this.vecListens, 2);
    }

    /**
     * Serves only as a template so that tag 0 decodes as an SRComm, and it is created lazily in
     * readFrom.
     */
    static SRComm cache_sComm;

    static ArrayList<SListenStory> cache_vecListens;

    public void readFrom(JceInputStream _is) {
        if (null == cache_sComm) {
            cache_sComm = new SRComm();
        }
        // uApp is read right after the header. Its current value only tells the stream to decode a
        // long.
        this.sComm = (SRComm) _is.read(cache_sComm, 0, true);

        this.uApp = _is.read(this.uApp, 1, true);

        // One empty SListenStory is placed in the template list so the stream can find the element
        // type for tag 2. An empty list carries no element type at run time.
        if (null == cache_vecListens) {
            cache_vecListens = new ArrayList<SListenStory>();
            SListenStory story = new SListenStory();
            cache_vecListens.add(story);
        }
        this.vecListens = (ArrayList<SListenStory>) _is.read(cache_vecListens, 2, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.uApp, "uApp");
        _ds.display(this.vecListens, "vecListens");
    }

    /**
     * Every field except the last gets the true flag, so uApp is followed by the list and the list
     * ends the line.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.uApp, true);
        _ds.displaySimple(this.vecListens, false);
    }

}
