/*
 * Holds one app entry for an index page as a JCE struct whose ten fields are encoded and decoded
 * under fixed tags 0 to 9. writeTo and readFrom must use the same tag for each field, and only tag
 * 0 is read as required. display and displaySimple render the same fields in tag order into a
 * caller's StringBuilder. equals compares every field in turn, while hashCode returns 0 for every
 * instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemApp extends JceStruct implements Cloneable
{
	static int cache_eStatus;

	public long uId = 0L;

	public String strTitle = "";

	public String strIcon = "";

	public String strDownload = "";

	public String strPackage = "";

	public String strVersion = "";

	public int eStatus = 0;

	public boolean hasParentLock = false;

	public long uStamp = 0L;

	public String strDesc = "";

	public String className()
	{
		return "KP.SIndexPageItemApp";
	}

	public String fullClassName() {
		return "KP.SIndexPageItemApp";
	}

	public SIndexPageItemApp() {
	}

	/**
	 * Stores each argument as given. A null string is kept as null, and writeTo then leaves out
	 * that string's tag.
	 */
	public SIndexPageItemApp(long uId, String strTitle, String strIcon, String strDownload, String strPackage, String strVersion, int eStatus, boolean hasParentLock, long uStamp, String strDesc) {
		this.uId = uId;
		this.strTitle = strTitle;
		this.strIcon = strIcon;
		this.strDownload = strDownload;
		this.strPackage = strPackage;
		this.strVersion = strVersion;
		this.eStatus = eStatus;
		this.hasParentLock = hasParentLock;
		this.uStamp = uStamp;
		this.strDesc = strDesc;
	}

	public long getUId() {
		return this.uId;
	}

	public void setUId(long uId) {
		this.uId = uId;
	}

	public String getStrTitle() {
		return this.strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrIcon() {
		return this.strIcon;
	}

	public void setStrIcon(String strIcon) {
		this.strIcon = strIcon;
	}

	public String getStrDownload() {
		return this.strDownload;
	}

	public void setStrDownload(String strDownload) {
		this.strDownload = strDownload;
	}

	public String getStrPackage() {
		return this.strPackage;
	}

	public void setStrPackage(String strPackage) {
		this.strPackage = strPackage;
	}

	public String getStrVersion() {
		return this.strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public int getEStatus() {
		return this.eStatus;
	}

	public void setEStatus(int eStatus) {
		this.eStatus = eStatus;
	}

	public boolean getHasParentLock() {
		return this.hasParentLock;
	}

	public void setHasParentLock(boolean hasParentLock) {
		this.hasParentLock = hasParentLock;
	}

	public long getUStamp() {
		return this.uStamp;
	}

	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}

	public String getStrDesc() {
		return this.strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}

	/**
	 * The cast assumes o is an SIndexPageItemApp. The && chain stops at the first field pair that
	 * JceUtil.equals reports as different.
	 */
	public boolean equals(Object o)
	{
		if (o == null) {
			return false;
		}
		SIndexPageItemApp t = (SIndexPageItemApp)o;
		return (JceUtil.equals(this.uId, t.uId)) && (JceUtil.equals(this.strTitle, t.strTitle)) && (JceUtil.equals(this.strIcon, t.strIcon)) && (JceUtil.equals(this.strDownload, t.strDownload)) && (JceUtil.equals(this.strPackage, t.strPackage)) && (JceUtil.equals(this.strVersion, t.strVersion)) && (JceUtil.equals(this.eStatus, t.eStatus)) && (JceUtil.equals(this.hasParentLock, t.hasParentLock)) && (JceUtil.equals(this.uStamp, t.uStamp)) && (JceUtil.equals(this.strDesc, t.strDesc));
	}

	/**
	 * The exception is thrown and caught on the spot only to print a stack trace. Every instance
	 * hashes to 0, so hash-based collections put all of them in one bucket.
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
	 * Object.clone makes a shallow field copy. Because the class implements Cloneable, the catch
	 * branch cannot run. The copy shares only immutable strings and holds its own primitives, so
	 * changing a field on one copy does not affect the other.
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
	 * Primitive fields are always written. A null string is skipped rather than written, so a
	 * reader finds no entry under that tag.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.uId, 0);

		if (this.strTitle != null) {
			_os.write(this.strTitle, 1);
		}

		if (this.strIcon != null) {
			_os.write(this.strIcon, 2);
		}

		if (this.strDownload != null) {
			_os.write(this.strDownload, 3);
		}

		if (this.strPackage != null) {
			_os.write(this.strPackage, 4);
		}

		if (this.strVersion != null) {
			_os.write(this.strVersion, 5);
		}

		_os.write(this.eStatus, 6);

		_os.write(this.hasParentLock, 7);

		_os.write(this.uStamp, 8);

		if (this.strDesc != null)
			_os.write(this.strDesc, 9);
	}

	public void readFrom(JceInputStream _is)
	{
		// Tag 0 is the only field marked required. Each primitive read passes the current field
		// value as its default.
		this.uId = _is.read(this.uId, 0, true);

		// Optional strings come back from readString as whatever the stream holds under that tag,
		// replacing the current value.
		this.strTitle = _is.readString(1, false);

		this.strIcon = _is.readString(2, false);

		this.strDownload = _is.readString(3, false);

		this.strPackage = _is.readString(4, false);

		this.strVersion = _is.readString(5, false);

		this.eStatus = _is.read(this.eStatus, 6, false);

		this.hasParentLock = _is.read(this.hasParentLock, 7, false);

		this.uStamp = _is.read(this.uStamp, 8, false);

		this.strDesc = _is.readString(9, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uId, "uId");
		_ds.display(this.strTitle, "strTitle");
		_ds.display(this.strIcon, "strIcon");
		_ds.display(this.strDownload, "strDownload");
		_ds.display(this.strPackage, "strPackage");
		_ds.display(this.strVersion, "strVersion");
		_ds.display(this.eStatus, "eStatus");
		_ds.display(this.hasParentLock, "hasParentLock");
		_ds.display(this.uStamp, "uStamp");
		_ds.display(this.strDesc, "strDesc");
	}

	/**
	 * Every field but strDesc passes true, so a separator follows each value except the last one.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uId, true);
		_ds.displaySimple(this.strTitle, true);
		_ds.displaySimple(this.strIcon, true);
		_ds.displaySimple(this.strDownload, true);
		_ds.displaySimple(this.strPackage, true);
		_ds.displaySimple(this.strVersion, true);
		_ds.displaySimple(this.eStatus, true);
		_ds.displaySimple(this.hasParentLock, true);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.strDesc, false);
	}
}
