/*
 * Holds a category record and converts it to and from JCE tagged binary. The record has an ID, a
 * name, a type code, a stamp and an optional SPFile logo. Tags 0 to 3 are always written and are
 * required on read. Tag 4 carries the logo; it is written only when non-null and read as optional,
 * with the static SPFile instance as its type sample.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCategory extends JceStruct implements Cloneable {

	public long uID;
	public String strName;
	public int eType;
	public long uStamp;
	public SPFile sLogo;
	
	/**
	 * The name starts empty rather than null, while sLogo starts null, so a default category
	 * writes no tag 4.
	 */
	public SCategory() {
		this.uID = 0L;
		this.strName = "";
		this.eType = 0;
		this.uStamp = 0L;
		this.sLogo = null;
	}

	public SCategory(long uID, String strName, int eType, long uStamp, SPFile sLogo) {
		this.uID = uID;
		this.strName = strName;
		this.eType = eType;
		this.uStamp = uStamp;
		this.sLogo = sLogo;
	}

	public String className() {
		return "KP.SCategory";
	}

	public String fullClassName() {
		return "KP.SCategory";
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

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SCategory t = (SCategory) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strName, t.strName)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(sLogo, t.sLogo));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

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
	 * These tags must match readFrom, and tag 4 is the only one that may be missing from the
	 * stream.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(uID, 0);
		_os.write(strName, 1);
		_os.write(eType, 2);
		_os.write(uStamp, 3);
		if (null != sLogo) {
			_os.write(sLogo, 4);
		}
	}
	
	static int cache_eType = 0;
	static SPFile cache_sLogo = new SPFile();

	/**
	 * A stream missing any of tags 0 to 3 makes the read fail. The name is read with readString,
	 * and each number is read with the current field as its type sample.
	 */
	public void readFrom(JceInputStream _is) {
		this.uID = _is.read(this.uID, 0, true);
		this.strName = _is.readString(1, true);
		this.eType = _is.read(this.eType, 2, true);
		this.uStamp = _is.read(this.uStamp, 3, true);
		this.sLogo = (SPFile) _is.read(cache_sLogo, 4, false);
	}

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.display(uID, "uID");
	_ds.display(strName, "strName");
	_ds.display(eType, "eType");
	_ds.display(uStamp, "uStamp");
	_ds.display(sLogo, "sLogo");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.displaySimple(uID, true);
	_ds.displaySimple(strName, true);
	_ds.displaySimple(eType, true);
	_ds.displaySimple(uStamp, true);
	// The last field passes false, so no separator follows the logo.
	_ds.displaySimple(sLogo, false);
    }

}
