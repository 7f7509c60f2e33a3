/*
 * Describes one embedded advert as a JCE struct: an id, a host id, and three text fields for a
 * description, a link and an icon link. The two ids are always written and are read as required
 * under tags 0 and 1. The strings at tags 2 to 4 are written only when not null and are read as
 * optional. SGetEmbAdvRsp carries a list of these, and its static template holds a default-built
 * instance of this class.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One embedded advert.
 */
public final class SGetEmbAdvItem extends JceStruct implements Cloneable
{
    public long lID = 0;
    public long lHostID = 0;
    /**
     * Strings start empty rather than null, so a default-built item writes all five tags.
     */
    public String strDesc = "";
    public String strUrl = "";
    public String strIconUrl = "";

    public SGetEmbAdvItem()
    {
    }

    /**
     * Stores the strings as given, including null, which writeTo will then omit.
     */
    public SGetEmbAdvItem(long lID, long lHostID, String strDesc, String strUrl, String strIconUrl)
    {
        this.lID = lID;
        this.lHostID = lHostID;
        this.strDesc = strDesc;
        this.strUrl = strUrl;
        this.strIconUrl = strIconUrl;
    }

    public String className() {
        return "KP.SGetEmbAdvItem";
    }

    public String fullClassName() {
        return "KP.SGetEmbAdvItem";
    }

    public long getLID() {
        return lID;
    }

    public void setLID(long lID) {
        this.lID = lID;
    }

    public long getLHostID() {
        return lHostID;
    }

    public void setLHostID(long lHostID) {
        this.lHostID = lHostID;
    }

    public String getStrDesc() {
        return strDesc;
    }

    public void setStrDesc(String strDesc) {
        this.strDesc = strDesc;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public String getStrIconUrl() {
        return strIconUrl;
    }

    public void setStrIconUrl(String strIconUrl) {
        this.strIconUrl = strIconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetEmbAdvItem t = (SGetEmbAdvItem) o;
        return (
            JceUtil.equals(this.lID, t.lID)
            && JceUtil.equals(this.lHostID, t.lHostID)
            && JceUtil.equals(this.strDesc, t.strDesc)
            && JceUtil.equals(this.strUrl, t.strUrl)
            && JceUtil.equals(this.strIconUrl, t.strIconUrl)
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
        _os.write(this.lID, 0);
        _os.write(this.lHostID, 1);
        // A null string is skipped rather than written, so setting one of the text fields to null
        // removes its tag from the output.
        if (null != this.strDesc) {
            _os.write(this.strDesc, 2);
        }
        if (null != this.strUrl) {
            _os.write(this.strUrl, 3);
        }
        if (null != this.strIconUrl) {
            _os.write(this.strIconUrl, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.lID = _is.read(this.lID, 0, true);
        this.lHostID = _is.read(this.lHostID, 1, true);
        // The strings are read as optional, so a sender that omitted tags 2 to 4 still decodes;
        // whatever the stream returns replaces the empty default, because the assignment is
        // unconditional.
        this.strDesc = _is.readString(2, false);
        this.strUrl = _is.readString(3, false);
        this.strIconUrl = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lID, "lID");
        _ds.display(this.lHostID, "lHostID");
        _ds.display(this.strDesc, "strDesc");
        _ds.display(this.strUrl, "strUrl");
        _ds.display(this.strIconUrl, "strIconUrl");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every field passes true except strIconUrl, the last, so separators fall only between
        // values.
        _ds.displaySimple(this.lID, true);
        _ds.displaySimple(this.lHostID, true);
        _ds.displaySimple(this.strDesc, true);
        _ds.displaySimple(this.strUrl, true);
        _ds.displaySimple(this.strIconUrl, false);
    }
}
