/*
 * Carries a story record over the Jce wire format: writeTo encodes the five fields under tags 0 to
 * 4 and readFrom decodes them by the same tags, so the two must change together. Reference fields
 * that are null are left out on write and read back as optional, while the three longs are always
 * written and read as required. equals, clone and the display methods walk the same field list in
 * tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * A story of the story machine, with its resource files.
 */
public final class MaSStory extends JceStruct implements Cloneable
{
    public long uID = 0;
    public String strName = "";
    /**
     * Starts null, unlike strName, so a new story encodes no tag 2 until a list is set; an empty
     * list is still written, since only null is skipped.
     */
    public ArrayList<SRFile> vecRes = null;
    public long uStamp = 0;
    public long uSeconds = 0;

    public MaSStory()
    {
    }

    /**
     * Stores the given references as they are, so the list passed in is shared with the caller
     * rather than copied.
     */
    public MaSStory(long uID, String strName, ArrayList<SRFile> vecRes, long uStamp, long uSeconds)
    {
        this.uID = uID;
        this.strName = strName;
        this.vecRes = vecRes;
        this.uStamp = uStamp;
        this.uSeconds = uSeconds;
    }

    public String className() {
        return "KP.MaSStory";
    }

    public String fullClassName() {
        return "KP.MaSStory";
    }

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public ArrayList<SRFile> getVecRes() {
        return vecRes;
    }

    public void setVecRes(ArrayList<SRFile> vecRes) {
        this.vecRes = vecRes;
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    public long getUSeconds() {
        return uSeconds;
    }

    public void setUSeconds(long uSeconds) {
        this.uSeconds = uSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        MaSStory t = (MaSStory) o;
        // Compares all five fields through JceUtil.equals in the same order writeTo uses, the list
        // as a whole.
        return (
            JceUtil.equals(this.uID, t.uID)
            && JceUtil.equals(this.strName, t.strName)
            && JceUtil.equals(this.vecRes, t.vecRes)
            && JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.uSeconds, t.uSeconds)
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
            // Object.clone gives a shallow copy, so the copy and the original share the same
            // vecRes list. The catch cannot run because the class implements Cloneable.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uID, 0);
        if (null != this.strName) {
            _os.write(this.strName, 1);
        }
        if (null != this.vecRes) {
            _os.write(this.vecRes, 2);
        }
        _os.write(this.uStamp, 3);
        _os.write(this.uSeconds, 4);
    }

    /**
     * Type template for readFrom: its single SRFile element tells the stream which element type to
     * decode for tag 2. It is static and shared by every instance.
     */
    static ArrayList<SRFile> cache_vecRes = new ArrayList<SRFile>();
    static {
        cache_vecRes.add(new SRFile());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 0, 3 and 4 are required because writeTo always emits them; tags 1 and 2 are
        // optional because writeTo drops them when null.
        this.uID = _is.read(this.uID, 0, true);
        this.strName = _is.readString(1, false);
        this.vecRes = (ArrayList<SRFile>) _is.read(cache_vecRes, 2, false);
        this.uStamp = _is.read(this.uStamp, 3, true);
        this.uSeconds = _is.read(this.uSeconds, 4, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.strName, "strName");
        _ds.display(this.vecRes, "vecRes");
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.uSeconds, "uSeconds");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each field but the last is passed true, which puts a separator after it; uSeconds gets
        // false because nothing follows it.
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.vecRes, true);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.uSeconds, false);
    }
}
