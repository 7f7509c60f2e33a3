/*
 * Carries four string fields as optional JCE values under tags 0 to 3. Every field defaults to an
 * empty string, writeTo skips any field that is null, and readFrom reads each tag as optional, so
 * a peer may send any subset of them. display prints each value with its name, while displaySimple
 * writes the bare values one after another.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Dialog text of the first login reward.
 */
public final class SFirstT extends JceStruct implements Cloneable
{
    /**
     * The defaults are empty strings rather than null, so a freshly built instance writes all four
     * tags and only an explicit null drops one.
     */
    public String content = "";
    public String leftButtonText = "";
    public String rightButtonText = "";
    public String rightButtonRunurl = "";

    public SFirstT()
    {
    }

    /**
     * Arguments are stored as given, and a null here makes writeTo omit that tag.
     */
    public SFirstT(String content, String leftButtonText, String rightButtonText, String rightButtonRunurl)
    {
        this.content = content;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.rightButtonRunurl = rightButtonRunurl;
    }

    public String className() {
        return "KP.SFirstT";
    }

    public String fullClassName() {
        return "KP.SFirstT";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public String getRightButtonRunurl() {
        return rightButtonRunurl;
    }

    public void setRightButtonRunurl(String rightButtonRunurl) {
        this.rightButtonRunurl = rightButtonRunurl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SFirstT t = (SFirstT) o;
        // All four strings are compared in tag order, and every one must match for the objects to
        // be equal.
        return (
            JceUtil.equals(this.content, t.content)
            && JceUtil.equals(this.leftButtonText, t.leftButtonText)
            && JceUtil.equals(this.rightButtonText, t.rightButtonText)
            && JceUtil.equals(this.rightButtonRunurl, t.rightButtonRunurl)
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
        // Each null check is independent, so tags can be skipped in any combination while the
        // remaining fields keep their fixed numbers 0 to 3.
        if (null != this.content) {
            _os.write(this.content, 0);
        }
        if (null != this.leftButtonText) {
            _os.write(this.leftButtonText, 1);
        }
        if (null != this.rightButtonText) {
            _os.write(this.rightButtonText, 2);
        }
        if (null != this.rightButtonRunurl) {
            _os.write(this.rightButtonRunurl, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // readString with false tolerates a missing tag, and its return value replaces whatever
        // the field held before.
        this.content = _is.readString(0, false);
        this.leftButtonText = _is.readString(1, false);
        this.rightButtonText = _is.readString(2, false);
        this.rightButtonRunurl = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.content, "content");
        _ds.display(this.leftButtonText, "leftButtonText");
        _ds.display(this.rightButtonText, "rightButtonText");
        _ds.display(this.rightButtonRunurl, "rightButtonRunurl");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true on the first three values and false on the last, so no separator trails
        // rightButtonRunurl.
        _ds.displaySimple(this.content, true);
        _ds.displaySimple(this.leftButtonText, true);
        _ds.displaySimple(this.rightButtonText, true);
        _ds.displaySimple(this.rightButtonRunurl, false);
    }
}
