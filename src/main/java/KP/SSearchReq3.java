/*
 * Bundles an SComm value, a long uID and an int eType as a JCE struct under tags 0, 1 and 2. All
 * three are written without checks and all are read as required. readFrom decodes the nested
 * struct through the static template cache_sComm, built once at class load, and reads the two
 * numbers directly.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSearchReq3 extends JceStruct implements Cloneable {

	public KP.SComm sComm = null;
	public long uID = 0;
	public int eType = 0;

	public String className() {
		return "KP.SSearchReq3";
	}

	public String fullClassName() {
		return "KP.SSearchReq3";
	}

	/**
	 * constructor
	 */
	public SSearchReq3() {
	}

	/**
	 * constructor with params
	 */
	public SSearchReq3(KP.SComm sComm, long uID, int eType) {
		this.sComm = sComm;
		this.uID = uID;
		this.eType = eType;
	}

	public KP.SComm getSComm() {
		return sComm;
	}

	public void setSComm(KP.SComm sComm) {
		this.sComm = sComm;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public int getEType() {
		return eType;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SSearchReq3 t = (SSearchReq3) o;
		// Equality covers every serialized field: sComm, uID and eType.
		return (JceUtil.equals(this.sComm, t.sComm)
				&& JceUtil.equals(this.uID, t.uID) && JceUtil.equals(this.eType,
				t.eType));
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
			// Object.clone copies field references, so the copy shares sComm.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(sComm, 0);
		// uID goes out as a long at tag 1; changing its type or tag breaks decoding on the other
		// side.
		_os.write(uID, 1);
		_os.write(eType, 2);
	}

	static KP.SComm cache_sComm;
	static {
		cache_sComm = new SComm();
	}
	static int cache_eType;
	static {
		cache_eType = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sComm = (KP.SComm) _is.read(cache_sComm, 0, true);
		// Tags are read in the order they were written: 0, then 1, then 2.
		this.uID = _is.read(uID, 1, true);
		this.eType = _is.read(eType, 2, true);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(uID, "uID");
		_ds.display(eType, "eType");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(uID, true);
		// Last field, so no trailing separator.
		_ds.displaySimple(eType, false);
	}
}
