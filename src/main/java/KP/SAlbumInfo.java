/*
 * Carries an album record of sixteen fields over the Jce wire format, each under its own tag from
 * 0 to 15 in declaration order. writeTo omits the six reference fields strName, sLogo, sPic,
 * strIntro, strKeywords and sCargo when null, and readFrom reads exactly those tags as optional
 * and the ten numeric ones as required. The static cache objects act as type templates for the
 * nested SPFile, SCargo and list reads. equals, clone, display and displaySimple all follow the
 * same field order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Album information handed out with a device login reward.
 */
public final class SAlbumInfo extends JceStruct implements Cloneable
{
    public long uID = 0;
    public String strName = "";
    /**
     * A plain int on the wire; no enum class is consulted when it is read or written.
     */
    public int eType = 0;
    public long uStoryCount = 0;
    public long uStamp = 0;
    /**
     * sLogo and sPic start null, so a new SAlbumInfo encodes neither tag 5 nor tag 6 until they
     * are set.
     */
    public SPFile sLogo = null;
    public SPFile sPic = null;
    public String strIntro = "";
    /**
     * Null by default, like sCargo below; an empty list is still written, because writeTo skips
     * only null.
     */
    public ArrayList<String> strKeywords = null;
    public SCargo sCargo = null;
    /**
     * iAgeBegin and iAgeEnd travel as two independent ints at tags 10 and 11.
     */
    public int iAgeBegin = 0;
    public int iAgeEnd = 0;
    public long uHitCount = 0;
    public long uRank = 0;
    public long uRadioAlbumId = 0;
    public long uRadioHostId = 0;

    public SAlbumInfo()
    {
    }

    /**
     * Assigns all sixteen arguments directly, so the SPFile, SCargo and keyword list objects are
     * shared with the caller; later changes through either reference show up in both.
     */
    public SAlbumInfo(long uID, String strName, int eType, long uStoryCount, long uStamp, SPFile sLogo, SPFile sPic, String strIntro, ArrayList<String> strKeywords, SCargo sCargo, int iAgeBegin, int iAgeEnd, long uHitCount, long uRank, long uRadioAlbumId, long uRadioHostId)
    {
        this.uID = uID;
        this.strName = strName;
        this.eType = eType;
        this.uStoryCount = uStoryCount;
        this.uStamp = uStamp;
        this.sLogo = sLogo;
        this.sPic = sPic;
        this.strIntro = strIntro;
        this.strKeywords = strKeywords;
        this.sCargo = sCargo;
        this.iAgeBegin = iAgeBegin;
        this.iAgeEnd = iAgeEnd;
        this.uHitCount = uHitCount;
        this.uRank = uRank;
        this.uRadioAlbumId = uRadioAlbumId;
        this.uRadioHostId = uRadioHostId;
    }

    public String className() {
        return "KP.SAlbumInfo";
    }

    public String fullClassName() {
        return "KP.SAlbumInfo";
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

    public int getEType() {
        return eType;
    }

    public void setEType(int eType) {
        this.eType = eType;
    }

    public long getUStoryCount() {
        return uStoryCount;
    }

    public void setUStoryCount(long uStoryCount) {
        this.uStoryCount = uStoryCount;
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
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

    public String getStrIntro() {
        return strIntro;
    }

    public void setStrIntro(String strIntro) {
        this.strIntro = strIntro;
    }

    public ArrayList<String> getStrKeywords() {
        return strKeywords;
    }

    public void setStrKeywords(ArrayList<String> strKeywords) {
        this.strKeywords = strKeywords;
    }

    public SCargo getSCargo() {
        return sCargo;
    }

    public void setSCargo(SCargo sCargo) {
        this.sCargo = sCargo;
    }

    public int getIAgeBegin() {
        return iAgeBegin;
    }

    public void setIAgeBegin(int iAgeBegin) {
        this.iAgeBegin = iAgeBegin;
    }

    public int getIAgeEnd() {
        return iAgeEnd;
    }

    public void setIAgeEnd(int iAgeEnd) {
        this.iAgeEnd = iAgeEnd;
    }

    public long getUHitCount() {
        return uHitCount;
    }

    public void setUHitCount(long uHitCount) {
        this.uHitCount = uHitCount;
    }

    public long getURank() {
        return uRank;
    }

    public void setURank(long uRank) {
        this.uRank = uRank;
    }

    public long getURadioAlbumId() {
        return uRadioAlbumId;
    }

    public void setURadioAlbumId(long uRadioAlbumId) {
        this.uRadioAlbumId = uRadioAlbumId;
    }

    public long getURadioHostId() {
        return uRadioHostId;
    }

    public void setURadioHostId(long uRadioHostId) {
        this.uRadioHostId = uRadioHostId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // Walks all sixteen fields in tag order and stops at the first difference; nested SPFile
        // and SCargo values and the keyword list are compared through JceUtil.equals too.
        SAlbumInfo t = (SAlbumInfo) o;
        return (
            JceUtil.equals(this.uID, t.uID)
            && JceUtil.equals(this.strName, t.strName)
            && JceUtil.equals(this.eType, t.eType)
            && JceUtil.equals(this.uStoryCount, t.uStoryCount)
            && JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.sLogo, t.sLogo)
            && JceUtil.equals(this.sPic, t.sPic)
            && JceUtil.equals(this.strIntro, t.strIntro)
            && JceUtil.equals(this.strKeywords, t.strKeywords)
            && JceUtil.equals(this.sCargo, t.sCargo)
            && JceUtil.equals(this.iAgeBegin, t.iAgeBegin)
            && JceUtil.equals(this.iAgeEnd, t.iAgeEnd)
            && JceUtil.equals(this.uHitCount, t.uHitCount)
            && JceUtil.equals(this.uRank, t.uRank)
            && JceUtil.equals(this.uRadioAlbumId, t.uRadioAlbumId)
            && JceUtil.equals(this.uRadioHostId, t.uRadioHostId)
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
            // A shallow copy: the clone shares sLogo, sPic, strKeywords and sCargo with the
            // original, so mutating one of those objects through the clone changes the original as
            // well.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags here must match readFrom one for one; they run in ascending order, 0 through 15,
        // like the declarations.
        _os.write(this.uID, 0);
        if (null != this.strName) {
            _os.write(this.strName, 1);
        }
        // Primitive fields are written unconditionally, which is why readFrom can mark them
        // required.
        _os.write(this.eType, 2);
        _os.write(this.uStoryCount, 3);
        _os.write(this.uStamp, 4);
        if (null != this.sLogo) {
            _os.write(this.sLogo, 5);
        }
        if (null != this.sPic) {
            _os.write(this.sPic, 6);
        }
        if (null != this.strIntro) {
            _os.write(this.strIntro, 7);
        }
        if (null != this.strKeywords) {
            _os.write(this.strKeywords, 8);
        }
        if (null != this.sCargo) {
            _os.write(this.sCargo, 9);
        }
        _os.write(this.iAgeBegin, 10);
        _os.write(this.iAgeEnd, 11);
        _os.write(this.uHitCount, 12);
        _os.write(this.uRank, 13);
        _os.write(this.uRadioAlbumId, 14);
        _os.write(this.uRadioHostId, 15);
    }

    /**
     * Static templates shared by every SAlbumInfo: the stream decodes a tag using their type, and
     * the single empty string added to cache_strKeywords marks the list's element type as String.
     */
    static SPFile cache_sLogo = new SPFile();
    static SPFile cache_sPic = new SPFile();
    static ArrayList<String> cache_strKeywords = new ArrayList<String>();
    static SCargo cache_sCargo = new SCargo();
    static {
        cache_strKeywords.add("");
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reassigns every field from the stream, optional references included, so values set
        // before the call are replaced.
        this.uID = _is.read(this.uID, 0, true);
        this.strName = _is.readString(1, false);
        this.eType = _is.read(this.eType, 2, true);
        this.uStoryCount = _is.read(this.uStoryCount, 3, true);
        this.uStamp = _is.read(this.uStamp, 4, true);
        // The casts rely on the stream returning an object of the template's type for tags 5, 6
        // and 9.
        this.sLogo = (SPFile) _is.read(cache_sLogo, 5, false);
        this.sPic = (SPFile) _is.read(cache_sPic, 6, false);
        this.strIntro = _is.readString(7, false);
        this.strKeywords = (ArrayList<String>) _is.read(cache_strKeywords, 8, false);
        this.sCargo = (SCargo) _is.read(cache_sCargo, 9, false);
        this.iAgeBegin = _is.read(this.iAgeBegin, 10, true);
        this.iAgeEnd = _is.read(this.iAgeEnd, 11, true);
        this.uHitCount = _is.read(this.uHitCount, 12, true);
        this.uRank = _is.read(this.uRank, 13, true);
        this.uRadioAlbumId = _is.read(this.uRadioAlbumId, 14, true);
        // Tag 15 is the last one in use; a new field would take tag 16 in both writeTo and
        // readFrom so that data written with the existing tags still decodes.
        this.uRadioHostId = _is.read(this.uRadioHostId, 15, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Writes each field with its name at indentation _level, in tag order, nested structs
        // included.
        _ds.display(this.uID, "uID");
        _ds.display(this.strName, "strName");
        _ds.display(this.eType, "eType");
        _ds.display(this.uStoryCount, "uStoryCount");
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.sLogo, "sLogo");
        _ds.display(this.sPic, "sPic");
        _ds.display(this.strIntro, "strIntro");
        _ds.display(this.strKeywords, "strKeywords");
        _ds.display(this.sCargo, "sCargo");
        _ds.display(this.iAgeBegin, "iAgeBegin");
        _ds.display(this.iAgeEnd, "iAgeEnd");
        _ds.display(this.uHitCount, "uHitCount");
        _ds.display(this.uRank, "uRank");
        _ds.display(this.uRadioAlbumId, "uRadioAlbumId");
        _ds.display(this.uRadioHostId, "uRadioHostId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Writes the values alone in tag order; the final false on uRadioHostId leaves no
        // separator after the last field.
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.eType, true);
        _ds.displaySimple(this.uStoryCount, true);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.sLogo, true);
        _ds.displaySimple(this.sPic, true);
        _ds.displaySimple(this.strIntro, true);
        _ds.displaySimple(this.strKeywords, true);
        _ds.displaySimple(this.sCargo, true);
        _ds.displaySimple(this.iAgeBegin, true);
        _ds.displaySimple(this.iAgeEnd, true);
        _ds.displaySimple(this.uHitCount, true);
        _ds.displaySimple(this.uRank, true);
        _ds.displaySimple(this.uRadioAlbumId, true);
        _ds.displaySimple(this.uRadioHostId, false);
    }
}
