/*
 * Describes one story entry with 25 fields: numbers, text, URLs and a nested list of
 * SBabyShowAlbumPic pictures. It converts the entry to and from the JCE tagged binary stream. Each
 * field owns a fixed tag from 0 to 24 in declaration order, and writeTo, readFrom, display and
 * displaySimple all walk the fields in that same order. Numeric fields are always written and are
 * read as required. Strings and the picture list are written only when non-null and are read as
 * optional.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * A story recorded in baby show, with its author.
 */
public final class SBabyShowStory extends JceStruct implements Cloneable
{
    /**
     * lStoryID is tag 0. Like the other fifteen numeric fields, it is read as required, so
     * decoding fails if any one of those sixteen tags is absent from the stream.
     */
    public long lStoryID = 0;
    /**
     * The eight string fields default to "" but accept null. A null string is left out of the
     * output, and the record still decodes because readFrom reads every string tag as optional.
     */
    public String sName = "";
    public long uSeconds = 0;
    public long lGameID = 0;
    public long iFakePraise = 0;
    public long iPlayCount = 0;
    public String sAudioNormalHttpUrl = "";
    /**
     * eState is the only int field. It goes through the int overloads of the stream under tag 7,
     * while the other numeric fields use the long overloads.
     */
    public int eState = 0;
    public String sNote = "";
    public String sPicUrl = "";
    public String sZoomPicUrl = "";
    public long iCreateTime = 0;
    public long iOnlineTime = 0;
    public long uGamePraise = 0;
    public long uGameCount = 0;
    public long uShareCount = 0;
    public String sShareUrl = "";
    public long uCommentCount = 0;
    public long lUser = 0;
    public long uGender = 0;
    public String sAuthor = "";
    public long uAge = 0;
    public long uDistrict = 0;
    public String sFigureUrl = "";
    /**
     * Starts null, unlike the strings. writeTo skips tag 24 while it is null, so an object built
     * with the no-arg constructor encodes with no picture list at all.
     */
    public ArrayList<SBabyShowAlbumPic> vPicUrls = null;

    public SBabyShowStory()
    {
    }

    /**
     * Assigns each argument straight to its field in declaration order, with no null checks. Null
     * strings or a null list are therefore accepted here and are later omitted by writeTo.
     */
    public SBabyShowStory(long lStoryID, String sName, long uSeconds, long lGameID, long iFakePraise, long iPlayCount, String sAudioNormalHttpUrl, int eState, String sNote, String sPicUrl, String sZoomPicUrl, long iCreateTime, long iOnlineTime, long uGamePraise, long uGameCount, long uShareCount, String sShareUrl, long uCommentCount, long lUser, long uGender, String sAuthor, long uAge, long uDistrict, String sFigureUrl, ArrayList<SBabyShowAlbumPic> vPicUrls)
    {
        this.lStoryID = lStoryID;
        this.sName = sName;
        this.uSeconds = uSeconds;
        this.lGameID = lGameID;
        this.iFakePraise = iFakePraise;
        this.iPlayCount = iPlayCount;
        this.sAudioNormalHttpUrl = sAudioNormalHttpUrl;
        this.eState = eState;
        this.sNote = sNote;
        this.sPicUrl = sPicUrl;
        this.sZoomPicUrl = sZoomPicUrl;
        this.iCreateTime = iCreateTime;
        this.iOnlineTime = iOnlineTime;
        this.uGamePraise = uGamePraise;
        this.uGameCount = uGameCount;
        this.uShareCount = uShareCount;
        this.sShareUrl = sShareUrl;
        this.uCommentCount = uCommentCount;
        this.lUser = lUser;
        this.uGender = uGender;
        this.sAuthor = sAuthor;
        this.uAge = uAge;
        this.uDistrict = uDistrict;
        this.sFigureUrl = sFigureUrl;
        this.vPicUrls = vPicUrls;
    }

    public String className() {
        return "KP.SBabyShowStory";
    }

    public String fullClassName() {
        return "KP.SBabyShowStory";
    }

    public long getLStoryID() {
        return lStoryID;
    }

    public void setLStoryID(long lStoryID) {
        this.lStoryID = lStoryID;
    }

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public long getUSeconds() {
        return uSeconds;
    }

    public void setUSeconds(long uSeconds) {
        this.uSeconds = uSeconds;
    }

    public long getLGameID() {
        return lGameID;
    }

    public void setLGameID(long lGameID) {
        this.lGameID = lGameID;
    }

    public long getIFakePraise() {
        return iFakePraise;
    }

    public void setIFakePraise(long iFakePraise) {
        this.iFakePraise = iFakePraise;
    }

    public long getIPlayCount() {
        return iPlayCount;
    }

    public void setIPlayCount(long iPlayCount) {
        this.iPlayCount = iPlayCount;
    }

    public String getSAudioNormalHttpUrl() {
        return sAudioNormalHttpUrl;
    }

    public void setSAudioNormalHttpUrl(String sAudioNormalHttpUrl) {
        this.sAudioNormalHttpUrl = sAudioNormalHttpUrl;
    }

    public int getEState() {
        return eState;
    }

    public void setEState(int eState) {
        this.eState = eState;
    }

    public String getSNote() {
        return sNote;
    }

    public void setSNote(String sNote) {
        this.sNote = sNote;
    }

    public String getSPicUrl() {
        return sPicUrl;
    }

    public void setSPicUrl(String sPicUrl) {
        this.sPicUrl = sPicUrl;
    }

    public String getSZoomPicUrl() {
        return sZoomPicUrl;
    }

    public void setSZoomPicUrl(String sZoomPicUrl) {
        this.sZoomPicUrl = sZoomPicUrl;
    }

    public long getICreateTime() {
        return iCreateTime;
    }

    public void setICreateTime(long iCreateTime) {
        this.iCreateTime = iCreateTime;
    }

    public long getIOnlineTime() {
        return iOnlineTime;
    }

    public void setIOnlineTime(long iOnlineTime) {
        this.iOnlineTime = iOnlineTime;
    }

    public long getUGamePraise() {
        return uGamePraise;
    }

    public void setUGamePraise(long uGamePraise) {
        this.uGamePraise = uGamePraise;
    }

    public long getUGameCount() {
        return uGameCount;
    }

    public void setUGameCount(long uGameCount) {
        this.uGameCount = uGameCount;
    }

    public long getUShareCount() {
        return uShareCount;
    }

    public void setUShareCount(long uShareCount) {
        this.uShareCount = uShareCount;
    }

    public String getSShareUrl() {
        return sShareUrl;
    }

    public void setSShareUrl(String sShareUrl) {
        this.sShareUrl = sShareUrl;
    }

    public long getUCommentCount() {
        return uCommentCount;
    }

    public void setUCommentCount(long uCommentCount) {
        this.uCommentCount = uCommentCount;
    }

    public long getLUser() {
        return lUser;
    }

    public void setLUser(long lUser) {
        this.lUser = lUser;
    }

    public long getUGender() {
        return uGender;
    }

    public void setUGender(long uGender) {
        this.uGender = uGender;
    }

    public String getSAuthor() {
        return sAuthor;
    }

    public void setSAuthor(String sAuthor) {
        this.sAuthor = sAuthor;
    }

    public long getUAge() {
        return uAge;
    }

    public void setUAge(long uAge) {
        this.uAge = uAge;
    }

    public long getUDistrict() {
        return uDistrict;
    }

    public void setUDistrict(long uDistrict) {
        this.uDistrict = uDistrict;
    }

    public String getSFigureUrl() {
        return sFigureUrl;
    }

    public void setSFigureUrl(String sFigureUrl) {
        this.sFigureUrl = sFigureUrl;
    }

    public ArrayList<SBabyShowAlbumPic> getVPicUrls() {
        return vPicUrls;
    }

    public void setVPicUrls(ArrayList<SBabyShowAlbumPic> vPicUrls) {
        this.vPicUrls = vPicUrls;
    }

    /**
     * Compares all 25 fields with JceUtil.equals in tag order. The && chain returns false at the
     * first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SBabyShowStory t = (SBabyShowStory) o;
        return (
            JceUtil.equals(this.lStoryID, t.lStoryID)
            && JceUtil.equals(this.sName, t.sName)
            && JceUtil.equals(this.uSeconds, t.uSeconds)
            && JceUtil.equals(this.lGameID, t.lGameID)
            && JceUtil.equals(this.iFakePraise, t.iFakePraise)
            && JceUtil.equals(this.iPlayCount, t.iPlayCount)
            && JceUtil.equals(this.sAudioNormalHttpUrl, t.sAudioNormalHttpUrl)
            && JceUtil.equals(this.eState, t.eState)
            && JceUtil.equals(this.sNote, t.sNote)
            && JceUtil.equals(this.sPicUrl, t.sPicUrl)
            && JceUtil.equals(this.sZoomPicUrl, t.sZoomPicUrl)
            && JceUtil.equals(this.iCreateTime, t.iCreateTime)
            && JceUtil.equals(this.iOnlineTime, t.iOnlineTime)
            && JceUtil.equals(this.uGamePraise, t.uGamePraise)
            && JceUtil.equals(this.uGameCount, t.uGameCount)
            && JceUtil.equals(this.uShareCount, t.uShareCount)
            && JceUtil.equals(this.sShareUrl, t.sShareUrl)
            && JceUtil.equals(this.uCommentCount, t.uCommentCount)
            && JceUtil.equals(this.lUser, t.lUser)
            && JceUtil.equals(this.uGender, t.uGender)
            && JceUtil.equals(this.sAuthor, t.sAuthor)
            && JceUtil.equals(this.uAge, t.uAge)
            && JceUtil.equals(this.uDistrict, t.uDistrict)
            && JceUtil.equals(this.sFigureUrl, t.sFigureUrl)
            && JceUtil.equals(this.vPicUrls, t.vPicUrls)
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

    /**
     * Returns whatever super.clone() gives. Implementing Cloneable is what lets that call succeed,
     * and the caller must cast the result back to SBabyShowStory.
     */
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

    /**
     * Writes tags in ascending order from 0 to 24, the same order readFrom reads them. When adding
     * a field, give it the next free tag, 25, and append it to both sequences in the same place.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lStoryID, 0);
        // A null name is skipped entirely rather than written as empty, so the decoder finds no
        // tag 1 and moves on to tag 2.
        if (null != this.sName) {
            _os.write(this.sName, 1);
        }
        _os.write(this.uSeconds, 2);
        _os.write(this.lGameID, 3);
        _os.write(this.iFakePraise, 4);
        _os.write(this.iPlayCount, 5);
        if (null != this.sAudioNormalHttpUrl) {
            _os.write(this.sAudioNormalHttpUrl, 6);
        }
        // eState is written even when it is 0, so the required read of tag 7 always finds a value.
        _os.write(this.eState, 7);
        if (null != this.sNote) {
            _os.write(this.sNote, 8);
        }
        if (null != this.sPicUrl) {
            _os.write(this.sPicUrl, 9);
        }
        if (null != this.sZoomPicUrl) {
            _os.write(this.sZoomPicUrl, 10);
        }
        _os.write(this.iCreateTime, 11);
        _os.write(this.iOnlineTime, 12);
        _os.write(this.uGamePraise, 13);
        _os.write(this.uGameCount, 14);
        _os.write(this.uShareCount, 15);
        // Same null rule as the other strings: tag 16 appears only for a non-null share URL.
        if (null != this.sShareUrl) {
            _os.write(this.sShareUrl, 16);
        }
        _os.write(this.uCommentCount, 17);
        _os.write(this.lUser, 18);
        _os.write(this.uGender, 19);
        if (null != this.sAuthor) {
            _os.write(this.sAuthor, 20);
        }
        _os.write(this.uAge, 21);
        _os.write(this.uDistrict, 22);
        if (null != this.sFigureUrl) {
            _os.write(this.sFigureUrl, 23);
        }
        // The list is written as one tagged value, and each SBabyShowAlbumPic inside it is encoded
        // through its own writeTo. A null list leaves tag 24 out.
        if (null != this.vPicUrls) {
            _os.write(this.vPicUrls, 24);
        }
    }

    /**
     * Prototype list holding one default picture. readFrom hands it to the stream so the decoder
     * knows to build SBabyShowAlbumPic elements for tag 24. It is static and shared by every
     * instance.
     */
    static ArrayList<SBabyShowAlbumPic> cache_vPicUrls = new ArrayList<SBabyShowAlbumPic>();
    static {
        cache_vPicUrls.add(new SBabyShowAlbumPic());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // A third argument of true makes the read required, so a missing tag fails the decode. The
        // string reads and the list read pass false, so a missing tag is tolerated.
        this.lStoryID = _is.read(this.lStoryID, 0, true);
        this.sName = _is.readString(1, false);
        this.uSeconds = _is.read(this.uSeconds, 2, true);
        this.lGameID = _is.read(this.lGameID, 3, true);
        this.iFakePraise = _is.read(this.iFakePraise, 4, true);
        this.iPlayCount = _is.read(this.iPlayCount, 5, true);
        this.sAudioNormalHttpUrl = _is.readString(6, false);
        // Read through the int overload, matching the int write in writeTo. Changing the field
        // type on only one side would mismatch the encoded value.
        this.eState = _is.read(this.eState, 7, true);
        this.sNote = _is.readString(8, false);
        this.sPicUrl = _is.readString(9, false);
        this.sZoomPicUrl = _is.readString(10, false);
        this.iCreateTime = _is.read(this.iCreateTime, 11, true);
        this.iOnlineTime = _is.read(this.iOnlineTime, 12, true);
        this.uGamePraise = _is.read(this.uGamePraise, 13, true);
        this.uGameCount = _is.read(this.uGameCount, 14, true);
        this.uShareCount = _is.read(this.uShareCount, 15, true);
        this.sShareUrl = _is.readString(16, false);
        // From here the numeric reads resume their required checks through tag 22. A peer that
        // drops any of tags 17, 18, 19, 21 or 22 makes the whole story fail to decode.
        this.uCommentCount = _is.read(this.uCommentCount, 17, true);
        this.lUser = _is.read(this.lUser, 18, true);
        this.uGender = _is.read(this.uGender, 19, true);
        this.sAuthor = _is.readString(20, false);
        this.uAge = _is.read(this.uAge, 21, true);
        this.uDistrict = _is.read(this.uDistrict, 22, true);
        this.sFigureUrl = _is.readString(23, false);
        // The cast is needed because the stream's generic read returns Object. The elements come
        // back as SBabyShowAlbumPic because of the prototype held in cache_vPicUrls.
        this.vPicUrls = (ArrayList<SBabyShowAlbumPic>) _is.read(cache_vPicUrls, 24, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Writes one labelled entry per field at indent level _level, in tag order. The picture
        // list is rendered through the displayer's list overload.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lStoryID, "lStoryID");
        _ds.display(this.sName, "sName");
        _ds.display(this.uSeconds, "uSeconds");
        _ds.display(this.lGameID, "lGameID");
        _ds.display(this.iFakePraise, "iFakePraise");
        _ds.display(this.iPlayCount, "iPlayCount");
        _ds.display(this.sAudioNormalHttpUrl, "sAudioNormalHttpUrl");
        _ds.display(this.eState, "eState");
        _ds.display(this.sNote, "sNote");
        _ds.display(this.sPicUrl, "sPicUrl");
        _ds.display(this.sZoomPicUrl, "sZoomPicUrl");
        _ds.display(this.iCreateTime, "iCreateTime");
        _ds.display(this.iOnlineTime, "iOnlineTime");
        _ds.display(this.uGamePraise, "uGamePraise");
        _ds.display(this.uGameCount, "uGameCount");
        _ds.display(this.uShareCount, "uShareCount");
        _ds.display(this.sShareUrl, "sShareUrl");
        _ds.display(this.uCommentCount, "uCommentCount");
        _ds.display(this.lUser, "lUser");
        _ds.display(this.uGender, "uGender");
        _ds.display(this.sAuthor, "sAuthor");
        _ds.display(this.uAge, "uAge");
        _ds.display(this.uDistrict, "uDistrict");
        _ds.display(this.sFigureUrl, "sFigureUrl");
        _ds.display(this.vPicUrls, "vPicUrls");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every call except the last passes true, so a separator follows each value. vPicUrls
        // passes false, so the row ends without a trailing separator. A field added after it must
        // take the false flag, and vPicUrls must then switch to true.
        _ds.displaySimple(this.lStoryID, true);
        _ds.displaySimple(this.sName, true);
        _ds.displaySimple(this.uSeconds, true);
        _ds.displaySimple(this.lGameID, true);
        _ds.displaySimple(this.iFakePraise, true);
        _ds.displaySimple(this.iPlayCount, true);
        _ds.displaySimple(this.sAudioNormalHttpUrl, true);
        _ds.displaySimple(this.eState, true);
        _ds.displaySimple(this.sNote, true);
        _ds.displaySimple(this.sPicUrl, true);
        _ds.displaySimple(this.sZoomPicUrl, true);
        _ds.displaySimple(this.iCreateTime, true);
        _ds.displaySimple(this.iOnlineTime, true);
        _ds.displaySimple(this.uGamePraise, true);
        _ds.displaySimple(this.uGameCount, true);
        _ds.displaySimple(this.uShareCount, true);
        _ds.displaySimple(this.sShareUrl, true);
        _ds.displaySimple(this.uCommentCount, true);
        _ds.displaySimple(this.lUser, true);
        _ds.displaySimple(this.uGender, true);
        _ds.displaySimple(this.sAuthor, true);
        _ds.displaySimple(this.uAge, true);
        _ds.displaySimple(this.uDistrict, true);
        _ds.displaySimple(this.sFigureUrl, true);
        _ds.displaySimple(this.vPicUrls, false);
    }
}
