/*
 * Carries a followed anchor's record of nine fields over the Jce wire format under tags 0 to 8.
 * The three strings strName, strFigure and strLatestStory are skipped by writeTo when null and
 * read back as optional; the five longs and the boolean bWmLoaded are always written and read as
 * required. There are no nested structs, so no static cache templates are needed, and clone
 * produces a copy with no shared mutable state.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * An anchor the user follows.
 */
public final class SAttentionAnchor extends JceStruct implements Cloneable
{
    public long iID = 0;
    public long iToWmUid = 0;
    public String strName = "";
    public String strFigure = "";
    public long iFollowers = 0;
    public long iStories = 0;
    /**
     * The boolean has its own tag 6 and defaults to false, so a fresh object sends false rather
     * than omitting the tag.
     */
    public boolean bWmLoaded = false;
    public String strLatestStory = "";
    public long iStoryUpdateTime = 0;

    public SAttentionAnchor()
    {
    }

    /**
     * Copies the nine arguments straight into the fields; passing null for a string makes writeTo
     * drop that tag.
     */
    public SAttentionAnchor(long iID, long iToWmUid, String strName, String strFigure, long iFollowers, long iStories, boolean bWmLoaded, String strLatestStory, long iStoryUpdateTime)
    {
        this.iID = iID;
        this.iToWmUid = iToWmUid;
        this.strName = strName;
        this.strFigure = strFigure;
        this.iFollowers = iFollowers;
        this.iStories = iStories;
        this.bWmLoaded = bWmLoaded;
        this.strLatestStory = strLatestStory;
        this.iStoryUpdateTime = iStoryUpdateTime;
    }

    public String className() {
        return "KP.SAttentionAnchor";
    }

    public String fullClassName() {
        return "KP.SAttentionAnchor";
    }

    public long getIID() {
        return iID;
    }

    public void setIID(long iID) {
        this.iID = iID;
    }

    public long getIToWmUid() {
        return iToWmUid;
    }

    public void setIToWmUid(long iToWmUid) {
        this.iToWmUid = iToWmUid;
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

    public long getIFollowers() {
        return iFollowers;
    }

    public void setIFollowers(long iFollowers) {
        this.iFollowers = iFollowers;
    }

    public long getIStories() {
        return iStories;
    }

    public void setIStories(long iStories) {
        this.iStories = iStories;
    }

    public boolean getBWmLoaded() {
        return bWmLoaded;
    }

    public void setBWmLoaded(boolean bWmLoaded) {
        this.bWmLoaded = bWmLoaded;
    }

    public String getStrLatestStory() {
        return strLatestStory;
    }

    public void setStrLatestStory(String strLatestStory) {
        this.strLatestStory = strLatestStory;
    }

    public long getIStoryUpdateTime() {
        return iStoryUpdateTime;
    }

    public void setIStoryUpdateTime(long iStoryUpdateTime) {
        this.iStoryUpdateTime = iStoryUpdateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SAttentionAnchor t = (SAttentionAnchor) o;
        // Compares all nine fields in tag order; the longs and the boolean compare by value, the
        // strings by content through JceUtil.equals.
        return (
            JceUtil.equals(this.iID, t.iID)
            && JceUtil.equals(this.iToWmUid, t.iToWmUid)
            && JceUtil.equals(this.strName, t.strName)
            && JceUtil.equals(this.strFigure, t.strFigure)
            && JceUtil.equals(this.iFollowers, t.iFollowers)
            && JceUtil.equals(this.iStories, t.iStories)
            && JceUtil.equals(this.bWmLoaded, t.bWmLoaded)
            && JceUtil.equals(this.strLatestStory, t.strLatestStory)
            && JceUtil.equals(this.iStoryUpdateTime, t.iStoryUpdateTime)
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
            // Every field is a primitive or an immutable String, so this shallow copy is fully
            // independent of the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0, 1, 4, 5, 6 and 8 are always present in the output; tags 2, 3 and 7 appear only
        // for non-null strings.
        _os.write(this.iID, 0);
        _os.write(this.iToWmUid, 1);
        if (null != this.strName) {
            _os.write(this.strName, 2);
        }
        if (null != this.strFigure) {
            _os.write(this.strFigure, 3);
        }
        _os.write(this.iFollowers, 4);
        _os.write(this.iStories, 5);
        _os.write(this.bWmLoaded, 6);
        if (null != this.strLatestStory) {
            _os.write(this.strLatestStory, 7);
        }
        _os.write(this.iStoryUpdateTime, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads back in the same tag order writeTo used; the required flags line up with the tags
        // that are always written, so output from writeTo with null strings still decodes.
        this.iID = _is.read(this.iID, 0, true);
        this.iToWmUid = _is.read(this.iToWmUid, 1, true);
        this.strName = _is.readString(2, false);
        this.strFigure = _is.readString(3, false);
        this.iFollowers = _is.read(this.iFollowers, 4, true);
        this.iStories = _is.read(this.iStories, 5, true);
        // Passing the field itself as the first argument selects the boolean overload of read.
        this.bWmLoaded = _is.read(this.bWmLoaded, 6, true);
        this.strLatestStory = _is.readString(7, false);
        this.iStoryUpdateTime = _is.read(this.iStoryUpdateTime, 8, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Emits each field under its own name at indentation _level, in tag order.
        _ds.display(this.iID, "iID");
        _ds.display(this.iToWmUid, "iToWmUid");
        _ds.display(this.strName, "strName");
        _ds.display(this.strFigure, "strFigure");
        _ds.display(this.iFollowers, "iFollowers");
        _ds.display(this.iStories, "iStories");
        _ds.display(this.bWmLoaded, "bWmLoaded");
        _ds.display(this.strLatestStory, "strLatestStory");
        _ds.display(this.iStoryUpdateTime, "iStoryUpdateTime");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Unnamed values in tag order; only iStoryUpdateTime, the last, is passed false, so no
        // separator trails it.
        _ds.displaySimple(this.iID, true);
        _ds.displaySimple(this.iToWmUid, true);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.strFigure, true);
        _ds.displaySimple(this.iFollowers, true);
        _ds.displaySimple(this.iStories, true);
        _ds.displaySimple(this.bWmLoaded, true);
        _ds.displaySimple(this.strLatestStory, true);
        _ds.displaySimple(this.iStoryUpdateTime, false);
    }
}
