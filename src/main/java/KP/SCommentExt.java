/*
 * A twelve-field JCE record for one comment, with tags 0 to 11 fixed by the matching order of
 * writeTo and readFrom. The four text fields (tags 2, 3, 8 and 10) are written only when non-null
 * and are read as optional. Every numeric and boolean field is written unconditionally and read as
 * required. The display methods walk the same twelve fields in tag order, with and without names.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A comment on a story, with its author and reply target.
 */
public final class SCommentExt extends JceStruct implements Cloneable
{
    /**
     * Tag 0. Every long, int and boolean field here starts at zero or false, and writeTo sends
     * those defaults like any other value because it makes no null check for them.
     */
    public long lID = 0;
    public long lUser = 0;
    public String sUser = "";
    public String sFigure = "";
    public long quality = 0;
    public int eType = 0;
    public long lReplayCommentID = 0;
    public long lReplayCommentUser = 0;
    public String sReplayCommentUser = "";
    /**
     * Tag 9, a long written unconditionally. readFrom requires it, so data lacking it cannot be
     * decoded.
     */
    public long uCtime = 0;
    public String sMsg = "";
    public boolean bIsHost = false;

    public SCommentExt()
    {
    }

    /**
     * Stores every argument as given. Null strings are accepted here and only cause writeTo to
     * leave their tags out.
     */
    public SCommentExt(long lID, long lUser, String sUser, String sFigure, long quality, int eType, long lReplayCommentID, long lReplayCommentUser, String sReplayCommentUser, long uCtime, String sMsg, boolean bIsHost)
    {
        this.lID = lID;
        this.lUser = lUser;
        this.sUser = sUser;
        this.sFigure = sFigure;
        this.quality = quality;
        this.eType = eType;
        this.lReplayCommentID = lReplayCommentID;
        this.lReplayCommentUser = lReplayCommentUser;
        this.sReplayCommentUser = sReplayCommentUser;
        this.uCtime = uCtime;
        this.sMsg = sMsg;
        this.bIsHost = bIsHost;
    }

    public String className() {
        return "KP.SCommentExt";
    }

    public String fullClassName() {
        return "KP.SCommentExt";
    }

    public long getLID() {
        return lID;
    }

    public void setLID(long lID) {
        this.lID = lID;
    }

    public long getLUser() {
        return lUser;
    }

    public void setLUser(long lUser) {
        this.lUser = lUser;
    }

    public String getSUser() {
        return sUser;
    }

    public void setSUser(String sUser) {
        this.sUser = sUser;
    }

    public String getSFigure() {
        return sFigure;
    }

    public void setSFigure(String sFigure) {
        this.sFigure = sFigure;
    }

    public long getQuality() {
        return quality;
    }

    public void setQuality(long quality) {
        this.quality = quality;
    }

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public long getLReplayCommentID() {
        return lReplayCommentID;
    }

    public void setLReplayCommentID(long lReplayCommentID) {
        this.lReplayCommentID = lReplayCommentID;
    }

    public long getLReplayCommentUser() {
        return lReplayCommentUser;
    }

    public void setLReplayCommentUser(long lReplayCommentUser) {
        this.lReplayCommentUser = lReplayCommentUser;
    }

    public String getSReplayCommentUser() {
        return sReplayCommentUser;
    }

    public void setSReplayCommentUser(String sReplayCommentUser) {
        this.sReplayCommentUser = sReplayCommentUser;
    }

    public long getUCtime() {
        return uCtime;
    }

    public void setUCtime(long uCtime) {
        this.uCtime = uCtime;
    }

    public String getSMsg() {
        return sMsg;
    }

    public void setSMsg(String sMsg) {
        this.sMsg = sMsg;
    }

    public boolean getBIsHost() {
        return bIsHost;
    }

    public void setBIsHost(boolean bIsHost) {
        this.bIsHost = bIsHost;
    }

    @Override
    public boolean equals(Object o) {
        // Null returns false, but a non-null object of another class throws ClassCastException at
        // the cast.
        if (o == null)
            return false;
        SCommentExt t = (SCommentExt) o;
        // Compares all twelve fields. && stops at the first mismatch, so field order only affects
        // which comparisons run, not the result.
        return (
            JceUtil.equals(this.lID, t.lID)
            && JceUtil.equals(this.lUser, t.lUser)
            && JceUtil.equals(this.sUser, t.sUser)
            && JceUtil.equals(this.sFigure, t.sFigure)
            && JceUtil.equals(this.quality, t.quality)
            && JceUtil.equals(this.eType, t.eType)
            && JceUtil.equals(this.lReplayCommentID, t.lReplayCommentID)
            && JceUtil.equals(this.lReplayCommentUser, t.lReplayCommentUser)
            && JceUtil.equals(this.sReplayCommentUser, t.sReplayCommentUser)
            && JceUtil.equals(this.uCtime, t.uCtime)
            && JceUtil.equals(this.sMsg, t.sMsg)
            && JceUtil.equals(this.bIsHost, t.bIsHost)
        );
    }

    @Override
    public int hashCode() {
        // Every instance gets hash 0 after a stack trace is printed, so equal comments share a
        // hash.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        // super.clone() relies on the class implementing Cloneable. If it ever threw, o stays null
        // and null is returned when assertions are off.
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
        // Writes tags 0 through 11 in ascending order. Renumbering any tag here needs the same
        // change in readFrom and in the peer.
        _os.write(this.lID, 0);
        _os.write(this.lUser, 1);
        // Each of the four strings is checked for null, so a null field simply has no tag in the
        // output.
        if (null != this.sUser) {
            _os.write(this.sUser, 2);
        }
        if (null != this.sFigure) {
            _os.write(this.sFigure, 3);
        }
        _os.write(this.quality, 4);
        _os.write(this.eType, 5);
        _os.write(this.lReplayCommentID, 6);
        _os.write(this.lReplayCommentUser, 7);
        if (null != this.sReplayCommentUser) {
            _os.write(this.sReplayCommentUser, 8);
        }
        _os.write(this.uCtime, 9);
        if (null != this.sMsg) {
            _os.write(this.sMsg, 10);
        }
        // The boolean is always written, so tag 11 is present for readFrom, which requires it.
        _os.write(this.bIsHost, 11);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Required reads fail on a missing tag instead of falling back to the passed current
        // value.
        this.lID = _is.read(this.lID, 0, true);
        this.lUser = _is.read(this.lUser, 1, true);
        // An optional string read, so data written from a null sUser still decodes.
        this.sUser = _is.readString(2, false);
        this.sFigure = _is.readString(3, false);
        this.quality = _is.read(this.quality, 4, true);
        this.eType = _is.read(this.eType, 5, true);
        this.lReplayCommentID = _is.read(this.lReplayCommentID, 6, true);
        this.lReplayCommentUser = _is.read(this.lReplayCommentUser, 7, true);
        this.sReplayCommentUser = _is.readString(8, false);
        this.uCtime = _is.read(this.uCtime, 9, true);
        this.sMsg = _is.readString(10, false);
        this.bIsHost = _is.read(this.bIsHost, 11, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Prints each field with its own name as the label, in the same tag order as writeTo.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lID, "lID");
        _ds.display(this.lUser, "lUser");
        _ds.display(this.sUser, "sUser");
        _ds.display(this.sFigure, "sFigure");
        _ds.display(this.quality, "quality");
        _ds.display(this.eType, "eType");
        _ds.display(this.lReplayCommentID, "lReplayCommentID");
        _ds.display(this.lReplayCommentUser, "lReplayCommentUser");
        _ds.display(this.sReplayCommentUser, "sReplayCommentUser");
        _ds.display(this.uCtime, "uCtime");
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.bIsHost, "bIsHost");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // true after every value but the last asks JceDisplayer for a separator between values.
        _ds.displaySimple(this.lID, true);
        _ds.displaySimple(this.lUser, true);
        _ds.displaySimple(this.sUser, true);
        _ds.displaySimple(this.sFigure, true);
        _ds.displaySimple(this.quality, true);
        _ds.displaySimple(this.eType, true);
        _ds.displaySimple(this.lReplayCommentID, true);
        _ds.displaySimple(this.lReplayCommentUser, true);
        _ds.displaySimple(this.sReplayCommentUser, true);
        _ds.displaySimple(this.uCtime, true);
        _ds.displaySimple(this.sMsg, true);
        _ds.displaySimple(this.bIsHost, false);
    }
}
