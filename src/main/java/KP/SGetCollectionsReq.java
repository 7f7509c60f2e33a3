/*
 * Carries a request for a user's collection list as a JCE struct made of a home ID and an SComm
 * block. writeTo emits the two fields under tags 0 and 1, and readFrom decodes the same tags, both
 * marked required, so decoding a stream that lacks either tag fails. The static cache_sComm
 * instance is shared by every read and only tells the decoder which struct type to build for tag
 * 1.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 
 * 获取用户收藏列表
 * 
 */
public final class SGetCollectionsReq extends JceStruct implements Cloneable {

	/**
	 * Template only: the decoder uses it to learn the type of tag 1; its own values never reach a
	 * decoded request.
	 */
	static SComm cache_sComm = new SComm();

	/**
	 * 
	 * 用户HomeID
	 * 
	 */
	public long uHomeID = 0L;

	/**
	 * 
	 * sComm
	 * 
	 */
	public SComm sComm = null;

	public String className() {
		return "KP.SGetCollectionsReq";
	}

	public String fullClassName() {
		return "KP.SGetCollectionsReq";
	}

	public SGetCollectionsReq() {
	}

	public SGetCollectionsReq(long uHomeID, SComm sComm) {
		this.uHomeID = uHomeID;
		this.sComm = sComm;
	}

	public long getUHomeID() {
		return uHomeID;
	}

	public void setUHomeID(long uHomeID) {
		this.uHomeID = uHomeID;
	}

	public SComm getSComm() {
		return sComm;
	}

	public void setSComm(SComm sComm) {
		this.sComm = sComm;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SGetCollectionsReq t = (SGetCollectionsReq) o;
		// Two requests are equal when JceUtil finds both the home ID and the SComm contents equal.
		return (JceUtil.equals(this.uHomeID, t.uHomeID) && JceUtil.equals(this.sComm, t.sComm));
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
		// These tag numbers must match readFrom; changing one side alone would put values in the
		// wrong fields when decoding.
		_os.write(uHomeID, 0);
		_os.write(sComm, 1);
	}

	public void readFrom(JceInputStream _is) {
		this.uHomeID = _is.read(uHomeID, 0, true);
		this.sComm = (SComm) _is.read(cache_sComm, 1, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uHomeID, "uHomeID");
		_ds.display(sComm, "sComm");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uHomeID, true);
		_ds.displaySimple(this.sComm, false);
	}

}
