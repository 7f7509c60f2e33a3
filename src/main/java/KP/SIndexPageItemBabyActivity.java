/*
 * Holds one activity entry for an index page as a JCE struct with nine fields under tags 0 to 8.
 * writeTo encodes them in tag order, skipping null strings, and readFrom decodes the same tags,
 * with tags 0 and 1 required. display and displaySimple print the fields in that order, equals
 * compares all nine, and hashCode returns 0 for every instance. Both constructors leave every
 * string non-null unless the caller passes null in.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemBabyActivity extends JceStruct
	implements Cloneable
{
		public long uId;
	public long uActivityId;
	public String strTitle;
	public String strDesc;
	public String strIconUrl;
	public String strTime;
	public String strLinkUrl;
	public boolean isFree;
	public String strIconUrl2;

	public String className()
	{
		return "KP.SIndexPageItemBabyActivity";
	}

	public String fullClassName() {
		return "KP.SIndexPageItemBabyActivity";
	}

	/**
	 * Gives every string an empty value, so writeTo writes all nine tags for a freshly built
	 * instance.
	 */
	public SIndexPageItemBabyActivity()
	{
		this.uId = 0L;

		this.uActivityId = 0L;

		this.strTitle = "";

		this.strDesc = "";

		this.strIconUrl = "";

		this.strTime = "";

		this.strLinkUrl = "";

		this.isFree = false;

		this.strIconUrl2 = "";
	}

	/**
	 * Each field is first set to its default and then overwritten by its argument. The end state
	 * matches the arguments exactly, including any null strings passed in.
	 */
	public SIndexPageItemBabyActivity(long uId, long uActivityId, String strTitle, String strDesc, String strIconUrl, String strTime, String strLinkUrl, boolean isFree, String strIconUrl2)
	{
		this.uId = 0L;

		this.uActivityId = 0L;

		this.strTitle = "";

		this.strDesc = "";

		this.strIconUrl = "";

		this.strTime = "";

		this.strLinkUrl = "";

		this.isFree = false;

		this.strIconUrl2 = "";
		this.uId = uId;
		this.uActivityId = uActivityId;
		this.strTitle = strTitle;
		this.strDesc = strDesc;
		this.strIconUrl = strIconUrl;
		this.strTime = strTime;
		this.strLinkUrl = strLinkUrl;
		this.isFree = isFree;
		this.strIconUrl2 = strIconUrl2;
	}

	public long getUId() {
		return this.uId;
	}

	public void setUId(long uId) {
		this.uId = uId;
	}

	public long getUActivityId() {
		return this.uActivityId;
	}

	public void setUActivityId(long uActivityId) {
		this.uActivityId = uActivityId;
	}

	public String getStrTitle() {
		return this.strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrDesc() {
		return this.strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}

	public String getStrIconUrl() {
		return this.strIconUrl;
	}

	public void setStrIconUrl(String strIconUrl) {
		this.strIconUrl = strIconUrl;
	}

	public String getStrTime() {
		return this.strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public String getStrLinkUrl() {
		return this.strLinkUrl;
	}

	public void setStrLinkUrl(String strLinkUrl) {
		this.strLinkUrl = strLinkUrl;
	}

	public boolean getIsFree() {
		return this.isFree;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	public String getStrIconUrl2() {
		return this.strIconUrl2;
	}

	public void setStrIconUrl2(String strIconUrl2) {
		this.strIconUrl2 = strIconUrl2;
	}

	/**
	 * The cast assumes o is this type. The comparison stops at the first field that differs.
	 */
	public boolean equals(Object o)
	{
		if (o == null) {
			return false;
		}
		SIndexPageItemBabyActivity t = (SIndexPageItemBabyActivity)o;
		return (JceUtil.equals(this.uId, t.uId)) && (JceUtil.equals(this.uActivityId, t.uActivityId)) && (JceUtil.equals(this.strTitle, t.strTitle)) && (JceUtil.equals(this.strDesc, t.strDesc)) && (JceUtil.equals(this.strIconUrl, t.strIconUrl)) && (JceUtil.equals(this.strTime, t.strTime)) && (JceUtil.equals(this.strLinkUrl, t.strLinkUrl)) && (JceUtil.equals(this.isFree, t.isFree)) && (JceUtil.equals(this.strIconUrl2, t.strIconUrl2));
	}

	/**
	 * Prints a stack trace and always yields 0, so all instances share one hash value.
	 */
	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * This is a shallow copy. Every field is a primitive or an immutable string, so the two
	 * objects can be changed independently.
	 */
	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	/**
	 * uId, uActivityId and isFree are always written under tags 0, 1 and 7. Each string is written
	 * only when it is non-null.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.uId, 0);

		_os.write(this.uActivityId, 1);

		if (this.strTitle != null) {
			_os.write(this.strTitle, 2);
		}

		if (this.strDesc != null) {
			_os.write(this.strDesc, 3);
		}

		if (this.strIconUrl != null) {
			_os.write(this.strIconUrl, 4);
		}

		if (this.strTime != null) {
			_os.write(this.strTime, 5);
		}

		if (this.strLinkUrl != null) {
			_os.write(this.strLinkUrl, 6);
		}

		_os.write(this.isFree, 7);

		if (this.strIconUrl2 != null)
			_os.write(this.strIconUrl2, 8);
	}

	public void readFrom(JceInputStream _is)
	{
		// Both ids are read with required set to true. Every later tag is optional.
		this.uId = _is.read(this.uId, 0, true);

		this.uActivityId = _is.read(this.uActivityId, 1, true);

		this.strTitle = _is.readString(2, false);

		this.strDesc = _is.readString(3, false);

		this.strIconUrl = _is.readString(4, false);

		this.strTime = _is.readString(5, false);

		this.strLinkUrl = _is.readString(6, false);

		// The current isFree is passed in as the default for tag 7.
		this.isFree = _is.read(this.isFree, 7, false);

		this.strIconUrl2 = _is.readString(8, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uId, "uId");
		_ds.display(this.uActivityId, "uActivityId");
		_ds.display(this.strTitle, "strTitle");
		_ds.display(this.strDesc, "strDesc");
		_ds.display(this.strIconUrl, "strIconUrl");
		_ds.display(this.strTime, "strTime");
		_ds.display(this.strLinkUrl, "strLinkUrl");
		_ds.display(this.isFree, "isFree");
		_ds.display(this.strIconUrl2, "strIconUrl2");
	}

	/**
	 * Only the last field, strIconUrl2, is written without a trailing separator.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uId, true);
		_ds.displaySimple(this.uActivityId, true);
		_ds.displaySimple(this.strTitle, true);
		_ds.displaySimple(this.strDesc, true);
		_ds.displaySimple(this.strIconUrl, true);
		_ds.displaySimple(this.strTime, true);
		_ds.displaySimple(this.strLinkUrl, true);
		_ds.displaySimple(this.isFree, true);
		_ds.displaySimple(this.strIconUrl2, false);
	}
}
