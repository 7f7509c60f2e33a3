/*
 * Carries a share message, a type code and the message text, as JCE tags 0 and 1. Both tags are
 * written unconditionally and both are required on read, so the encoder and the decoder must each
 * carry both fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/*
 * 分享消息
 */
public final class SShareMsg extends JceStruct implements Cloneable {
	public SShareMsg() {
	}

	public SShareMsg(int eType, String strMsg) {
		this.eType = eType;
		this.strMsg = strMsg;
	}

	public String className() {
		return "KP.SShareMsg";
	}

	public String fullClassName() {
		return "KP.SShareMsg";
	}

	/**
	 * 任务类型
	 */
	public int getEType() {
		return eType;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	/**
	 * 分享信息
	 */
	public String getStrMsg() {
		return strMsg;
	}

	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SShareMsg t = (SShareMsg) o;
		return (JceUtil.equals(eType, t.eType))
				&& (JceUtil.equals(strMsg, t.strMsg));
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
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(eType, 0);
		_os.write(strMsg, 1);
	}

	static int cache_eType = 0;

	public void readFrom(JceInputStream _is) {
		this.eType = _is.read(eType, 0, true);
		this.strMsg = _is.readString(1, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eType, "eType");
		_ds.display(strMsg, "strMsg");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(strMsg, false);
	}

	/**
	 * Type code 0 by default. It is a plain int, so whatever value is set is written as is.
	 */
	public int eType = 0;

	/**
	 * Starts as an empty string, which gives writeTo a non-null text even on a default instance.
	 */
	public String strMsg = "";

}
