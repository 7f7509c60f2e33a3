/*
 * Carries one banner record of ten fields over the Jce wire format, tags 0 to 9 in declaration
 * order. The five strings sImgUrl, sImgUrl2, sDescMsg, sDownloadUrl and sRunUrl are dropped by
 * writeTo when null and read as optional; lID, uType and the three trailing longs are always
 * written and read as required. With only primitives and immutable strings, clone yields a copy
 * that shares nothing mutable. equals, display and displaySimple walk the fields in the same tag
 * order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One home banner.
 */
public final class SBANResource extends JceStruct implements Cloneable
{
    public long lID = 0;
    /**
     * uType is a raw long; no type constants are consulted when reading or writing it.
     */
    public long uType = 0;
    public String sImgUrl = "";
    public String sImgUrl2 = "";
    public String sDescMsg = "";
    public String sDownloadUrl = "";
    public String sRunUrl = "";
    /**
     * uShowTimes, uStartTime and uEndTime are three independent longs at tags 7, 8 and 9.
     */
    public long uShowTimes = 0;
    public long uStartTime = 0;
    public long uEndTime = 0;

    public SBANResource()
    {
    }

    /**
     * Assigns all ten arguments as given; any string left null disappears from the encoding.
     */
    public SBANResource(long lID, long uType, String sImgUrl, String sImgUrl2, String sDescMsg, String sDownloadUrl, String sRunUrl, long uShowTimes, long uStartTime, long uEndTime)
    {
        this.lID = lID;
        this.uType = uType;
        this.sImgUrl = sImgUrl;
        this.sImgUrl2 = sImgUrl2;
        this.sDescMsg = sDescMsg;
        this.sDownloadUrl = sDownloadUrl;
        this.sRunUrl = sRunUrl;
        this.uShowTimes = uShowTimes;
        this.uStartTime = uStartTime;
        this.uEndTime = uEndTime;
    }

    public String className() {
        return "KP.SBANResource";
    }

    public String fullClassName() {
        return "KP.SBANResource";
    }

    public long getLID() {
        return lID;
    }

    public void setLID(long lID) {
        this.lID = lID;
    }

    public long getUType() {
        return uType;
    }

    public void setUType(long uType) {
        this.uType = uType;
    }

    public String getSImgUrl() {
        return sImgUrl;
    }

    public void setSImgUrl(String sImgUrl) {
        this.sImgUrl = sImgUrl;
    }

    public String getSImgUrl2() {
        return sImgUrl2;
    }

    public void setSImgUrl2(String sImgUrl2) {
        this.sImgUrl2 = sImgUrl2;
    }

    public String getSDescMsg() {
        return sDescMsg;
    }

    public void setSDescMsg(String sDescMsg) {
        this.sDescMsg = sDescMsg;
    }

    public String getSDownloadUrl() {
        return sDownloadUrl;
    }

    public void setSDownloadUrl(String sDownloadUrl) {
        this.sDownloadUrl = sDownloadUrl;
    }

    public String getSRunUrl() {
        return sRunUrl;
    }

    public void setSRunUrl(String sRunUrl) {
        this.sRunUrl = sRunUrl;
    }

    public long getUShowTimes() {
        return uShowTimes;
    }

    public void setUShowTimes(long uShowTimes) {
        this.uShowTimes = uShowTimes;
    }

    public long getUStartTime() {
        return uStartTime;
    }

    public void setUStartTime(long uStartTime) {
        this.uStartTime = uStartTime;
    }

    public long getUEndTime() {
        return uEndTime;
    }

    public void setUEndTime(long uEndTime) {
        this.uEndTime = uEndTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SBANResource t = (SBANResource) o;
        // Compares all ten fields in tag order; both image strings take part, so banners that
        // differ only in sImgUrl2 are unequal.
        return (
            JceUtil.equals(this.lID, t.lID)
            && JceUtil.equals(this.uType, t.uType)
            && JceUtil.equals(this.sImgUrl, t.sImgUrl)
            && JceUtil.equals(this.sImgUrl2, t.sImgUrl2)
            && JceUtil.equals(this.sDescMsg, t.sDescMsg)
            && JceUtil.equals(this.sDownloadUrl, t.sDownloadUrl)
            && JceUtil.equals(this.sRunUrl, t.sRunUrl)
            && JceUtil.equals(this.uShowTimes, t.uShowTimes)
            && JceUtil.equals(this.uStartTime, t.uStartTime)
            && JceUtil.equals(this.uEndTime, t.uEndTime)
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
            // Copies the field values; since they are longs and immutable strings, changes to the
            // clone never reach the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // lID and uType head the output unconditionally, and readFrom requires both.
        _os.write(this.lID, 0);
        _os.write(this.uType, 1);
        // Each of the five string tags 2 to 6 is written only when non-null; tags are explicit on
        // the wire, so a skipped one does not shift the later tags.
        if (null != this.sImgUrl) {
            _os.write(this.sImgUrl, 2);
        }
        if (null != this.sImgUrl2) {
            _os.write(this.sImgUrl2, 3);
        }
        if (null != this.sDescMsg) {
            _os.write(this.sDescMsg, 4);
        }
        if (null != this.sDownloadUrl) {
            _os.write(this.sDownloadUrl, 5);
        }
        if (null != this.sRunUrl) {
            _os.write(this.sRunUrl, 6);
        }
        // The three trailing longs are always written, matching their required reads at tags 7 to
        // 9.
        _os.write(this.uShowTimes, 7);
        _os.write(this.uStartTime, 8);
        _os.write(this.uEndTime, 9);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Overwrites every field from the stream in the same tag order writeTo used.
        this.lID = _is.read(this.lID, 0, true);
        this.uType = _is.read(this.uType, 1, true);
        // Read as optional because writeTo may leave tags 2 to 6 out; making them required would
        // reject encodings that carried a null string.
        this.sImgUrl = _is.readString(2, false);
        this.sImgUrl2 = _is.readString(3, false);
        this.sDescMsg = _is.readString(4, false);
        this.sDownloadUrl = _is.readString(5, false);
        this.sRunUrl = _is.readString(6, false);
        this.uShowTimes = _is.read(this.uShowTimes, 7, true);
        this.uStartTime = _is.read(this.uStartTime, 8, true);
        this.uEndTime = _is.read(this.uEndTime, 9, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Writes each field under its name at indentation _level.
        _ds.display(this.lID, "lID");
        _ds.display(this.uType, "uType");
        _ds.display(this.sImgUrl, "sImgUrl");
        _ds.display(this.sImgUrl2, "sImgUrl2");
        _ds.display(this.sDescMsg, "sDescMsg");
        _ds.display(this.sDownloadUrl, "sDownloadUrl");
        _ds.display(this.sRunUrl, "sRunUrl");
        _ds.display(this.uShowTimes, "uShowTimes");
        _ds.display(this.uStartTime, "uStartTime");
        _ds.display(this.uEndTime, "uEndTime");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Values only, in tag order; uEndTime, the last, gets false, so no separator follows it.
        _ds.displaySimple(this.lID, true);
        _ds.displaySimple(this.uType, true);
        _ds.displaySimple(this.sImgUrl, true);
        _ds.displaySimple(this.sImgUrl2, true);
        _ds.displaySimple(this.sDescMsg, true);
        _ds.displaySimple(this.sDownloadUrl, true);
        _ds.displaySimple(this.sRunUrl, true);
        _ds.displaySimple(this.uShowTimes, true);
        _ds.displaySimple(this.uStartTime, true);
        _ds.displaySimple(this.uEndTime, false);
    }
}
