/*
 * Holds one picture record: an id, a default flag and two URL strings. It encodes the record to
 * the JCE tagged stream and decodes it back, using tags 0 to 3 in field order. Instances are also
 * the element type of the vPicUrls list in SBabyShowStory, whose decoder builds them from a
 * default instance held as a prototype.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A photo in a baby show user's album.
 */
public final class SBabyShowAlbumPic extends JceStruct implements Cloneable
{
    /**
     * lID (tag 0) and bDefault (tag 1) are written every time and read as required, so both must
     * be present in every encoded record.
     */
    public long lID = 0;
    public boolean bDefault = false;
    /**
     * Both URL strings start as "" but may be set to null. writeTo then leaves out tag 2 or 3, and
     * readFrom reads those tags as optional, so the record still decodes.
     */
    public String sPicUrl = "";
    public String sZoomPicUrl = "";

    public SBabyShowAlbumPic()
    {
    }

    public SBabyShowAlbumPic(long lID, boolean bDefault, String sPicUrl, String sZoomPicUrl)
    {
        this.lID = lID;
        this.bDefault = bDefault;
        this.sPicUrl = sPicUrl;
        this.sZoomPicUrl = sZoomPicUrl;
    }

    public String className() {
        return "KP.SBabyShowAlbumPic";
    }

    public String fullClassName() {
        return "KP.SBabyShowAlbumPic";
    }

    public long getLID() {
        return lID;
    }

    public void setLID(long lID) {
        this.lID = lID;
    }

    public boolean getBDefault() {
        return bDefault;
    }

    public void setBDefault(boolean bDefault) {
        this.bDefault = bDefault;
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

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SBabyShowAlbumPic t = (SBabyShowAlbumPic) o;
        return (
            JceUtil.equals(this.lID, t.lID)
            && JceUtil.equals(this.bDefault, t.bDefault)
            && JceUtil.equals(this.sPicUrl, t.sPicUrl)
            && JceUtil.equals(this.sZoomPicUrl, t.sZoomPicUrl)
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

    /**
     * Keep these tags fixed and matched with readFrom. Renumbering only one side makes a peer read
     * a URL into the wrong field, or fail on a missing required tag.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lID, 0);
        _os.write(this.bDefault, 1);
        if (null != this.sPicUrl) {
            _os.write(this.sPicUrl, 2);
        }
        if (null != this.sZoomPicUrl) {
            _os.write(this.sZoomPicUrl, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lID = _is.read(this.lID, 0, true);
        this.bDefault = _is.read(this.bDefault, 1, true);
        this.sPicUrl = _is.readString(2, false);
        this.sZoomPicUrl = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lID, "lID");
        _ds.display(this.bDefault, "bDefault");
        _ds.display(this.sPicUrl, "sPicUrl");
        _ds.display(this.sZoomPicUrl, "sZoomPicUrl");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        // Each value except the last passes true, so a separator follows it. This puts the four
        // values on one line in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.lID, true);
        _ds.displaySimple(this.bDefault, true);
        _ds.displaySimple(this.sPicUrl, true);
        _ds.displaySimple(this.sZoomPicUrl, false);
    }
}
