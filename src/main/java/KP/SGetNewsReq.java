/*
 * Wraps a single SCommBBS value as a request and moves it to and from the Jce tagged form under
 * tag 0, with display methods rendering it as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * KP.SGetNewsReq
 */
public final class SGetNewsReq extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetNewsReq";
	}

	public String fullClassName() {
		return "KP.SGetNewsReq";
	}

	public SCommBBS sComm = null;

	public SGetNewsReq() {
	}

	public SGetNewsReq(SCommBBS sComm) {
		this.sComm = sComm;
	}

	public SCommBBS getSComm() {
		return sComm;
	}

	public void setSComm(SCommBBS sComm) {
		this.sComm = sComm;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetNewsReq t = (SGetNewsReq) o;
		return (JceUtil.equals(this.sComm, t.sComm));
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
		// Written unconditionally, matching readFrom, which requires tag 0.
		_os.write(this.sComm, 0);
	}

	/**
	 * Shared template telling the stream which struct type to decode for tag 0.
	 */
	static SCommBBS cache_sComm = new SCommBBS();

	public void readFrom(JceInputStream _is) {
		// Tag 0 is required, so a stream without it makes the read fail rather than leaving sComm
		// null.
		this.sComm = (SCommBBS) _is.read(cache_sComm, 0, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sComm, "sComm");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// As the only field it passes false, so no separator follows the value.
		_ds.displaySimple(this.sComm, false);
	}

}
