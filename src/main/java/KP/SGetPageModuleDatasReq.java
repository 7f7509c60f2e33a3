/*
 * Carries a request made of a module id, an SComm1 struct, a last id and a count, converting it to
 * and from the Jce tagged form. writeTo writes all four tags, 0 to 3, while readFrom requires only
 * the first two and treats uLastID and uCount as optional. display and displaySimple render the
 * fields as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * KP.SGetPageModuleDatasReq
 */
public final class SGetPageModuleDatasReq extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetPageModuleDatasReq";
	}

	public String fullClassName() {
		return "KP.SGetPageModuleDatasReq";
	}

	public long uModuleId = 0L;
	public SComm1 sComm = null;
	public long uLastID = 0L;
	public long uCount = 0L;

	public SGetPageModuleDatasReq() {
	}

	public SGetPageModuleDatasReq(long uModuleId, SComm1 sComm, long uLastID,
			long uCount) {
		this.uModuleId = uModuleId;
		this.sComm = sComm;
		this.uLastID = uLastID;
		this.uCount = uCount;
	}

	public long getUModuleId() {
		return uModuleId;
	}

	public void setUModuleId(long uModuleId) {
		this.uModuleId = uModuleId;
	}

	public SComm1 getSComm() {
		return sComm;
	}

	public void setSComm(SComm1 sComm) {
		this.sComm = sComm;
	}

	public long getULastID() {
		return uLastID;
	}

	public void setULastID(long uLastID) {
		this.uLastID = uLastID;
	}

	public long getUCount() {
		return uCount;
	}

	public void setUCount(long uCount) {
		this.uCount = uCount;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetPageModuleDatasReq t = (SGetPageModuleDatasReq) o;
		// Equality needs all four fields to match, including the nested SComm1 compared through
		// JceUtil.equals.
		return (JceUtil.equals(this.uModuleId, t.uModuleId))
				&& (JceUtil.equals(this.sComm, t.sComm))
				&& (JceUtil.equals(this.uLastID, t.uLastID))
				&& (JceUtil.equals(this.uCount, t.uCount));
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
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.uModuleId, 0);
		// sComm is written without a null check, as tag 1 is required on the reading side.
		_os.write(this.sComm, 1);
		_os.write(this.uLastID, 2);
		_os.write(this.uCount, 3);
	}

	/**
	 * Shared template telling the stream which struct type to decode for tag 1.
	 */
	static SComm1 cache_sComm = new SComm1();

	public void readFrom(JceInputStream _is) {
		this.uModuleId = _is.read(this.uModuleId, 0, true);
		// Tags 0 and 1 are required, so a stream lacking either makes the read fail.
		this.sComm = (SComm1) _is.read(cache_sComm, 1, true);
		// If tag 2 or 3 is absent, the values passed in stay. A new instance therefore reads
		// uLastID and uCount as 0, and a reused one keeps its previous numbers.
		this.uLastID = _is.read(this.uLastID, 2, false);
		this.uCount = _is.read(this.uCount, 3, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uModuleId, "uModuleId");
		_ds.display(this.sComm, "sComm");
		_ds.display(this.uLastID, "uLastID");
		_ds.display(this.uCount, "uCount");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uModuleId, true);
		_ds.displaySimple(this.sComm, true);
		_ds.displaySimple(this.uLastID, true);
		// The last field passes false, so no separator follows it.
		_ds.displaySimple(this.uCount, false);
	}

}
