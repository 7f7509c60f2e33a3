/*
 * Holds one clickable index-page entry: an id, several display strings, a status code, two flags,
 * a stamp and two further strings. It is serialized to and from the JCE binary format using
 * numeric tags 0 to 11. writeTo and readFrom must use the same tag for each field, or data written
 * by one side is read into the wrong field by the other. equals compares all twelve fields, while
 * display and displaySimple render them in tag order for debugging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemClick extends JceStruct implements Cloneable
{
    static int cache_eStatus = 0;
    public long uId;
    public String strTitle;
    public String strIcon;
    public String strColor;
    public String strLink;
    public int eStatus;
    public boolean hasParentLock;
    public String strWebUrl;
    public long uStamp;
    public boolean hasReviewUnlock;
    public String strAge;
    public String strSex;

    public String className()
    {
        return "KP.SIndexPageItemClick";
    }

    public String fullClassName()
    {
        return "KP.SIndexPageItemClick";
    }

    /**
     * Every string starts as "" rather than null. Because of this, a default instance written with
     * writeTo emits all twelve tags, since writeTo only skips strings that are null.
     */
    public SIndexPageItemClick()
    {
        this.uId = 0L;
        this.strTitle = "";
        this.strIcon = "";
        this.strColor = "";
        this.strLink = "";
        this.eStatus = 0;
        this.hasParentLock = false;
        this.strWebUrl = "";
        this.uStamp = 0L;
        this.hasReviewUnlock = false;
        this.strAge = "";
        this.strSex = "";
    }

    /**
     * Arguments are stored as given, with no null checks. A null string here is later left out of
     * writeTo's output. For example, passing strIcon = null means tags 0, 1 and 3 to 11 are
     * written, but tag 2 is not.
     */
    public SIndexPageItemClick(long uId, String strTitle, String strIcon, String strColor, String strLink, int eStatus, boolean hasParentLock, String strWebUrl, long uStamp, boolean hasReviewUnlock, String strAge, String strSex)
    {
        this.uId = uId;
        this.strTitle = strTitle;
        this.strIcon = strIcon;
        this.strColor = strColor;
        this.strLink = strLink;
        this.eStatus = eStatus;
        this.hasParentLock = hasParentLock;
        this.strWebUrl = strWebUrl;
        this.uStamp = uStamp;
        this.hasReviewUnlock = hasReviewUnlock;
        this.strAge = strAge;
        this.strSex = strSex;
    }

    public long getUId()
    {
        return this.uId;
    }

    public void setUId(long uId)
    {
        this.uId = uId;
    }

    public String getStrTitle()
    {
        return this.strTitle;
    }

    public void setStrTitle(String strTitle)
    {
        this.strTitle = strTitle;
    }

    public String getStrIcon()
    {
        return this.strIcon;
    }

    public void setStrIcon(String strIcon)
    {
        this.strIcon = strIcon;
    }

    public String getStrColor()
    {
        return this.strColor;
    }

    public void setStrColor(String strColor)
    {
        this.strColor = strColor;
    }

    public String getStrLink()
    {
        return this.strLink;
    }

    public void setStrLink(String strLink)
    {
        this.strLink = strLink;
    }

    public int getEStatus()
    {
        return this.eStatus;
    }

    public void setEStatus(int eStatus)
    {
        this.eStatus = eStatus;
    }

    public boolean getHasParentLock()
    {
        return this.hasParentLock;
    }

    public void setHasParentLock(boolean hasParentLock)
    {
        this.hasParentLock = hasParentLock;
    }

    public String getStrWebUrl()
    {
        return this.strWebUrl;
    }

    public void setStrWebUrl(String strWebUrl)
    {
        this.strWebUrl = strWebUrl;
    }

    public long getUStamp()
    {
        return this.uStamp;
    }

    public void setUStamp(long uStamp)
    {
        this.uStamp = uStamp;
    }

    public boolean getHasReviewUnlock()
    {
        return this.hasReviewUnlock;
    }

    public void setHasReviewUnlock(boolean hasReviewUnlock)
    {
        this.hasReviewUnlock = hasReviewUnlock;
    }

    public String getStrAge()
    {
        return this.strAge;
    }

    public void setStrAge(String strAge)
    {
        this.strAge = strAge;
    }

    public String getStrSex()
    {
        return this.strSex;
    }

    public void setStrSex(String strSex)
    {
        this.strSex = strSex;
    }

    /**
     * Each field is compared in declaration order through JceUtil.equals, and the && chain stops
     * at the first field that differs. A null argument yields false.
     */
    public boolean equals(Object obj)
    {
        boolean bool = false;
        if (obj != null)
        {
            SIndexPageItemClick other = (SIndexPageItemClick)obj;
            bool = JceUtil.equals(this.uId, other.uId) && JceUtil.equals(this.strTitle, other.strTitle) && JceUtil.equals(this.strIcon, other.strIcon) && JceUtil.equals(this.strColor, other.strColor) && JceUtil.equals(this.strLink, other.strLink) && JceUtil.equals(this.eStatus, other.eStatus) && JceUtil.equals(this.hasParentLock, other.hasParentLock) && JceUtil.equals(this.strWebUrl, other.strWebUrl) && JceUtil.equals(this.uStamp, other.uStamp) && JceUtil.equals(this.hasReviewUnlock, other.hasReviewUnlock) && JceUtil.equals(this.strAge, other.strAge) && JceUtil.equals(this.strSex, other.strSex);
        }
        return bool;
    }

    /**
     * Every call prints a stack trace and then returns 0, regardless of the field values.
     */
    public int hashCode()
    {
        // No key fields are defined for this struct, so hashing is not supported.
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Relies on Object.clone, so the copy is shallow: the string fields refer to the same String
     * objects as the original. The class implements Cloneable, so the catch branch is not expected
     * to run.
     */
    public Object clone()
    {
        Object result = null;
        try
        {
            result = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            assert (false);
        }
        return result;
    }

    /**
     * Primitive fields (tags 0, 5, 6, 8 and 9) are written every time. String fields are written
     * only when they are non-null. Tag numbers are the wire contract shared with readFrom, so
     * renumbering or reordering them changes the encoded layout.
     */
    public void writeTo(JceOutputStream out)
    {
        out.write(this.uId, 0);
        if (this.strTitle != null)
            out.write(this.strTitle, 1);
        if (this.strIcon != null)
            out.write(this.strIcon, 2);
        if (this.strColor != null)
            out.write(this.strColor, 3);
        if (this.strLink != null)
            out.write(this.strLink, 4);
        out.write(this.eStatus, 5);
        out.write(this.hasParentLock, 6);
        if (this.strWebUrl != null)
            out.write(this.strWebUrl, 7);
        out.write(this.uStamp, 8);
        out.write(this.hasReviewUnlock, 9);
        if (this.strAge != null)
            out.write(this.strAge, 10);
        if (this.strSex != null)
            out.write(this.strSex, 11);
    }

    /**
     * Only tag 0 is read as required. For the optional primitives, the current field value is
     * passed in as the default, so if a tag is absent the field keeps its value. The optional
     * strings are replaced by whatever readString returns for their tag.
     */
    public void readFrom(JceInputStream in)
    {
        this.uId = in.read(this.uId, 0, true);
        this.strTitle = in.readString(1, false);
        this.strIcon = in.readString(2, false);
        this.strColor = in.readString(3, false);
        this.strLink = in.readString(4, false);
        this.eStatus = in.read(this.eStatus, 5, false);
        this.hasParentLock = in.read(this.hasParentLock, 6, false);
        this.strWebUrl = in.readString(7, false);
        this.uStamp = in.read(this.uStamp, 8, false);
        this.hasReviewUnlock = in.read(this.hasReviewUnlock, 9, false);
        this.strAge = in.readString(10, false);
        this.strSex = in.readString(11, false);
    }

    /**
     * Each field is printed with its name through a JceDisplayer set at the given indent level, in
     * the same order as the tags.
     */
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.uId, "uId");
        displayer.display(this.strTitle, "strTitle");
        displayer.display(this.strIcon, "strIcon");
        displayer.display(this.strColor, "strColor");
        displayer.display(this.strLink, "strLink");
        displayer.display(this.eStatus, "eStatus");
        displayer.display(this.hasParentLock, "hasParentLock");
        displayer.display(this.strWebUrl, "strWebUrl");
        displayer.display(this.uStamp, "uStamp");
        displayer.display(this.hasReviewUnlock, "hasReviewUnlock");
        displayer.display(this.strAge, "strAge");
        displayer.display(this.strSex, "strSex");
    }

    /**
     * Fields are rendered without names in tag order. Every call but the last passes true, so
     * separators fall only between values.
     */
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.uId, true);
        displayer.displaySimple(this.strTitle, true);
        displayer.displaySimple(this.strIcon, true);
        displayer.displaySimple(this.strColor, true);
        displayer.displaySimple(this.strLink, true);
        displayer.displaySimple(this.eStatus, true);
        displayer.displaySimple(this.hasParentLock, true);
        displayer.displaySimple(this.strWebUrl, true);
        displayer.displaySimple(this.uStamp, true);
        displayer.displaySimple(this.hasReviewUnlock, true);
        displayer.displaySimple(this.strAge, true);
        // false marks strSex as the last value, so nothing is appended after it.
        displayer.displaySimple(this.strSex, false);
    }
}
