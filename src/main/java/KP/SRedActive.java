/*
 * Holds one record of eight fields as a JCE struct: an id, four strings, two longs and an int in
 * eRedType, encoded under tags 0 to 7. writeTo and readFrom walk the tags in the same order, and
 * display and displaySimple print the same fields in that order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRedActive extends JceStruct implements Cloneable {

	public SRedActive() {
	}

	/**
	 * Stores the arguments as given. uBtime and uEtime are not compared with each other, and
	 * eRedType accepts any int.
	 */
	public SRedActive(long uID, String sName, String sDesc, String sDetail,
			String sActiveUrl, long uBtime, long uEtime, int eRedType) {
		this.uID = uID;
		this.sName = sName;
		this.sDesc = sDesc;
		this.sDetail = sDetail;
		this.sActiveUrl = sActiveUrl;
		this.uBtime = uBtime;
		this.uEtime = uEtime;
		this.eRedType = eRedType;
	}

	public String className() {
		return "KP.SRedActive";
	}

	public String fullClassName() {
		return "KP.SRedActive";
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSDesc() {
		return sDesc;
	}

	public void setSDesc(String sDesc) {
		this.sDesc = sDesc;
	}

	public String getSDetail() {
		return sDetail;
	}

	public void setSDetail(String sDetail) {
		this.sDetail = sDetail;
	}

	public String getSActiveUrl() {
		return sActiveUrl;
	}

	public void setSActiveUrl(String sActiveUrl) {
		this.sActiveUrl = sActiveUrl;
	}

	public long getUBtime() {
		return uBtime;
	}

	public void setUBtime(long uBtime) {
		this.uBtime = uBtime;
	}

	public long getUEtime() {
		return uEtime;
	}

	public void setUEtime(long uEtime) {
		this.uEtime = uEtime;
	}

	public int getERedType() {
		return eRedType;
	}

	public void setERedType(int eRedType) {
		this.eRedType = eRedType;
	}

	/**
	 * Returns false for null. Otherwise it compares the eight fields through JceUtil.equals in
	 * declaration order and stops at the first difference.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		KP.SRedActive t = (KP.SRedActive) o;
		return (JceUtil.equals(this.uID, t.uID))
				&& (JceUtil.equals(this.sName, t.sName))
				&& (JceUtil.equals(this.sDesc, t.sDesc))
				&& (JceUtil.equals(this.sDetail, t.sDetail))
				&& (JceUtil.equals(this.sActiveUrl, t.sActiveUrl))
				&& (JceUtil.equals(this.uBtime, t.uBtime))
				&& (JceUtil.equals(this.uEtime, t.uEtime))
				&& (JceUtil.equals(this.eRedType, t.eRedType));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Delegates to the superclass clone. If that throws, the assert acts only with assertions
	 * enabled, and null is returned otherwise.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	/**
	 * The four strings at tags 1 to 4 are skipped when null. uID, both times and eRedType are
	 * always written, with eRedType written as an int.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(uID, 0);
		if (null != sName) {
			_os.write(sName, 1);
		}
		if (null != sDesc) {
			_os.write(sDesc, 2);
		}
		if (null != sDetail) {
			_os.write(sDetail, 3);
		}
		if (null != sActiveUrl) {
			_os.write(sActiveUrl, 4);
		}
		_os.write(uBtime, 5);
		_os.write(uEtime, 6);
		_os.write(eRedType, 7);
	}

	/**
	 * Only uID at tag 0 is required. The read for tag 7 passes an int, so the int overload is used
	 * and eRedType matches how writeTo encoded it.
	 */
	public void readFrom(JceInputStream _is) {
		this.uID = _is.read(uID, 0, true);
		this.sName = _is.readString(1, false);
		this.sDesc = _is.readString(2, false);
		this.sDetail = _is.readString(3, false);
		this.sActiveUrl = _is.readString(4, false);
		this.uBtime = _is.read(uBtime, 5, false);
		this.uEtime = _is.read(uEtime, 6, false);
		this.eRedType = _is.read(eRedType, 7, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(sName, "sName");
		_ds.display(sDesc, "sDesc");
		_ds.display(sDetail, "sDetail");
		_ds.display(sActiveUrl, "sActiveUrl");
		_ds.display(uBtime, "uBtime");
		_ds.display(uEtime, "uEtime");
		_ds.display(eRedType, "eRedType");
	}

	/**
	 * Only eRedType, the final field, passes false, so any field appended after it needs that
	 * false moved to it.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(sName, true);
		_ds.displaySimple(sDesc, true);
		_ds.displaySimple(sDetail, true);
		_ds.displaySimple(sActiveUrl, true);
		_ds.displaySimple(uBtime, true);
		_ds.displaySimple(uEtime, true);
		_ds.displaySimple(eRedType, false);
	}

	static int cache_eRedType = 0;

	/**
	 * Strings start empty, so a fresh instance encodes all eight tags.
	 */
	public long uID = 0L;
	public String sName = "";
	public String sDesc = "";
	public String sDetail = "";
	public String sActiveUrl = "";
	public long uBtime = 0L;
	public long uEtime = 0L;
	public int eRedType = 0;
}
