/*
 * Pairs an SComm value with a string key as a JCE struct. writeTo emits them under tags 0 and 1,
 * and readFrom requires both tags. The static cache_sComm instance, built once at class load, is
 * the template the reader uses to decode the nested struct at tag 0.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSearchReq extends JceStruct implements Cloneable {

	public KP.SComm sComm = null;
	public String strKey = "";

	public String className() {
		return "KP.SSearchReq";
	}

	public String fullClassName() {
		return "KP.SSearchReq";
	}

	/**
	 * constructor
	 */
	public SSearchReq() {
	}

	/**
	 * constructor with params
	 */
	public SSearchReq(KP.SComm sComm, String strKey) {
		this.sComm = sComm;
		this.strKey = strKey;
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

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SSearchReq t = (SSearchReq) o;
		return (JceUtil.equals(this.sComm, t.sComm) && JceUtil.equals(
				this.strKey, t.strKey));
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
			// Shallow copy, so the clone refers to the same SComm object.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Tag order here must match readFrom: SComm at 0, key at 1.
		_os.write(sComm, 0);
		_os.write(strKey, 1);
	}

	/**
	 * Shared by every instance and used only as a type template for decoding tag 0.
	 */
	static KP.SComm cache_sComm;
	static {
		cache_sComm = new SComm();
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sComm = (KP.SComm) _is.read(cache_sComm, 0, true);
		this.strKey = _is.readString(1, true);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(strKey, "strKey");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		// The key is last, so it passes false and no separator follows.
		_ds.displaySimple(strKey, false);
	}
}
