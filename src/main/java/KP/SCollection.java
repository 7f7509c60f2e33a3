/*
 * Holds an eight-field record of an id, two strings, two SPFile objects, a count, an int type code
 * and a stamp, and encodes it in the JCE tagged format under tags 0 to 7 in declaration order.
 * writeTo always writes the four numeric fields and skips any string or SPFile that is null.
 * readFrom mirrors this by reading tags 0, 5, 6 and 7 as required and tags 1 to 4 as optional.
 * equals compares all eight fields, and display and displaySimple print them in the same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A collection of stories.
 */
public final class SCollection extends JceStruct implements Cloneable
{
    public long uID = 0;
    /**
     * Starts as an empty string, which is written; only an explicit null drops tag 1. After
     * decoding a stream without tag 1 this field is null, not empty.
     */
    public String strName = "";
    public String strIntro = "";
    /**
     * Null by default, so tag 3 is left out of the encoding until an SPFile is set.
     */
    public SPFile sLogo = null;
    public SPFile sPic = null;
    public long uStoryCount = 0;
    /**
     * Plain int code; nothing here checks its range on encode or decode.
     */
    public int eType = 0;
    public long uStamp = 0;

    public SCollection()
    {
    }

    /**
     * Stores the given references as they are, so a null string or SPFile passed in means that tag
     * is skipped by writeTo.
     */
    public SCollection(long uID, String strName, String strIntro, SPFile sLogo, SPFile sPic, long uStoryCount, int eType, long uStamp)
    {
        this.uID = uID;
        this.strName = strName;
        this.strIntro = strIntro;
        this.sLogo = sLogo;
        this.sPic = sPic;
        this.uStoryCount = uStoryCount;
        this.eType = eType;
        this.uStamp = uStamp;
    }

    public String className() {
        return "KP.SCollection";
    }

    public String fullClassName() {
        return "KP.SCollection";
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

    public String getStrIntro() {
        return strIntro;
    }

    public void setStrIntro(String strIntro) {
        this.strIntro = strIntro;
    }

    public SPFile getSLogo() {
        return sLogo;
    }

    public void setSLogo(SPFile sLogo) {
        this.sLogo = sLogo;
    }

    public SPFile getSPic() {
        return sPic;
    }

    public void setSPic(SPFile sPic) {
        this.sPic = sPic;
    }

    public long getUStoryCount() {
        return uStoryCount;
    }

    public void setUStoryCount(long uStoryCount) {
        this.uStoryCount = uStoryCount;
    }

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SCollection t = (SCollection) o;
        return (
            JceUtil.equals(this.uID, t.uID)
            && JceUtil.equals(this.strName, t.strName)
            && JceUtil.equals(this.strIntro, t.strIntro)
            && JceUtil.equals(this.sLogo, t.sLogo)
            && JceUtil.equals(this.sPic, t.sPic)
            && JceUtil.equals(this.uStoryCount, t.uStoryCount)
            && JceUtil.equals(this.eType, t.eType)
            && JceUtil.equals(this.uStamp, t.uStamp)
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
        // Writes follow tag order 0 to 7; readFrom must use the same tag for each field or values
        // land in the wrong members.
        _os.write(this.uID, 0);
        if (null != this.strName) {
            _os.write(this.strName, 1);
        }
        if (null != this.strIntro) {
            _os.write(this.strIntro, 2);
        }
        if (null != this.sLogo) {
            _os.write(this.sLogo, 3);
        }
        if (null != this.sPic) {
            _os.write(this.sPic, 4);
        }
        // The count, type and stamp are written even when zero, so a receiver cannot tell an unset
        // value from an explicit 0.
        _os.write(this.uStoryCount, 5);
        _os.write(this.eType, 6);
        _os.write(this.uStamp, 7);
    }

    /**
     * Separate static templates for tags 3 and 4, both telling the decoder to expect an SPFile.
     */
    static SPFile cache_sLogo = new SPFile();
    static SPFile cache_sPic = new SPFile();

    @Override
    public void readFrom(JceInputStream _is) {
        // Required: a stream missing tag 0 makes decoding fail with an exception from the stream.
        this.uID = _is.read(this.uID, 0, true);
        this.strName = _is.readString(1, false);
        this.strIntro = _is.readString(2, false);
        // Optional nested reads; an absent tag 3 or 4 leaves the matching field null.
        this.sLogo = (SPFile) _is.read(cache_sLogo, 3, false);
        this.sPic = (SPFile) _is.read(cache_sPic, 4, false);
        // Once more required reads; if one throws, fields read before it have already been
        // overwritten.
        this.uStoryCount = _is.read(this.uStoryCount, 5, true);
        this.eType = _is.read(this.eType, 6, true);
        this.uStamp = _is.read(this.uStamp, 7, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.strName, "strName");
        _ds.display(this.strIntro, "strIntro");
        // Nested SPFile values are printed through their own display logic, one level deeper.
        _ds.display(this.sLogo, "sLogo");
        _ds.display(this.sPic, "sPic");
        _ds.display(this.uStoryCount, "uStoryCount");
        _ds.display(this.eType, "eType");
        _ds.display(this.uStamp, "uStamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.strIntro, true);
        _ds.displaySimple(this.sLogo, true);
        _ds.displaySimple(this.sPic, true);
        _ds.displaySimple(this.uStoryCount, true);
        _ds.displaySimple(this.eType, true);
        _ds.displaySimple(this.uStamp, false);
    }
}
