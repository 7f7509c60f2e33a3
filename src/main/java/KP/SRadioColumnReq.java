/*
 * Carries a request made of an SComm block and an id as a JCE struct. writeTo places sComm at tag
 * 0 and uID at tag 1, and readFrom requires both tags to be present. The static cache_sComm is
 * passed to the reader as the template for decoding the nested SComm.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRadioColumnReq extends JceStruct implements Cloneable {

	public SComm sComm = null;
	public long uID = 0;

	public String className() {
		return "KP.SRadioColumnReq";
	}

	public String fullClassName() {
		return "KP.SRadioColumnReq";
	}

	public SRadioColumnReq() {
	}

	public SRadioColumnReq(SComm sComm, long uID) {
		this.sComm = sComm;
		this.uID = uID;
	}

	public SComm getSComm() {
		return sComm;
	}

	public void setSComm(SComm sComm) {
		this.sComm = sComm;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		SRadioColumnReq t = (SRadioColumnReq) o;
		return JceUtil.equals(this.sComm, t.sComm)
				&& JceUtil.equals(this.uID, t.uID);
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
	 * The shallow copy from Object.clone shares the same sComm object with the original, so a
	 * change to it through either one shows in both.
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
	 * Both fields are written without a null check, matching readFrom, which requires both tags.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.sComm, 0);
		_os.write(this.uID, 1);
	}

	static SComm cache_sComm = new SComm();

	public void readFrom(JceInputStream _is) {
		this.sComm = (SComm) _is.read(cache_sComm, 0, true);
		this.uID = _is.read(this.uID, 1, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sComm, "sComm");
		_ds.display(this.uID, "uID");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.sComm, true);
		_ds.displaySimple(this.uID, false);
	}
}
