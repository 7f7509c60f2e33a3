/*
 * Bundles an SComm value, a string key and an int eType as a JCE struct under tags 0, 1 and 2.
 * Every field is written unconditionally and read as required, so the reader treats a stream
 * missing any of these tags as an error. The static cache_sComm serves as the decoding template
 * for the nested struct, while readFrom reads the key and the int directly.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSearchReq2 extends JceStruct implements Cloneable {

	public KP.SComm sComm = null;
	public String strKey = "";
	public int eType = 0;

	public String className() {
		return "KP.SSearchReq2";
	}

	public String fullClassName() {
		return "KP.SSearchReq2";
	}

	/**
	 * constructor
	 */
	public SSearchReq2() {
	}

	/**
	 * constructor with params
	 */
	public SSearchReq2(KP.SComm sComm, String strKey, int eType) {
		this.sComm = sComm;
		this.strKey = strKey;
		this.eType = eType;
	}

	public KP.SComm getSComm() {
		return sComm;
	}

	public void setSComm(KP.SComm sComm) {
		this.sComm = sComm;
	}

	public String getStrKey() {
		return strKey;
	}

	public void setStrKey(String strKey) {
		this.strKey = strKey;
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
		SSearchReq2 t = (SSearchReq2) o;
		// All three fields must match, compared in the same order they are serialized.
		return (JceUtil.equals(this.sComm, t.sComm)
				&& JceUtil.equals(this.strKey, t.strKey) && JceUtil.equals(
				this.eType, t.eType));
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
			// Shallow copy: the clone shares this object's SComm reference.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(sComm, 0);
		_os.write(strKey, 1);
		// eType goes out as an int; tag 2 must stay in step with the read in readFrom.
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
		this.strKey = _is.readString(1, true);
		// Passing the current eType selects the int read; as a required tag, tag 2 must be present
		// in the stream.
		this.eType = _is.read(eType, 2, true);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(strKey, "strKey");
		_ds.display(eType, "eType");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(strKey, true);
		_ds.displaySimple(eType, false);
	}
}
